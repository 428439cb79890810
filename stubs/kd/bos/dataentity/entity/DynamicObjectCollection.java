// Stand-in for the kd.bos platform: the rows of an entry of a DynamicObject.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
