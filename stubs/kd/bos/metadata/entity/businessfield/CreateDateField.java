// Stand-in for the kd.bos platform: the field that records the creation time.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.commonfield.DateTimeField;

public class CreateDateField extends DateTimeField {
}
