// Stand-in for the kd.bos platform: the view element bound to a field.
package kd.bos.metadata.form.control;

import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp<FieldAp> {
    private String fieldId;
    private Field<?> field;
    private String lock;
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public String getFieldId() { return fieldId; }
    public void setField(Field<?> field) { this.field = field; }
    public Field<?> getField() { return field; }
    public void setLock(String lock) { this.lock = lock; }
}
