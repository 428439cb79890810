// Stand-in for the kd.bos platform: the base of entity items.
package kd.bos.metadata.entity;

import kd.bos.metadata.AbstractElement;

public abstract class EntityItem<T> extends AbstractElement {
}
