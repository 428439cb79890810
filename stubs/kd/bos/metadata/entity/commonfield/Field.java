// Stand-in for the kd.bos platform: the base of entity fields; the column is its field name.
package kd.bos.metadata.entity.commonfield;

import kd.bos.entity.Features;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;

public abstract class Field<T> extends EntityItem<T> {
    private final Features features = new Features();
    private String fieldName;
    private String parentId;
    private EntityMetadata entityMetadata;
    private boolean mustInput;
    private boolean enableNull;
    private String defValue;
    public Features getFeatures() { return features; }
    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public void setEntityMetadata(EntityMetadata entityMetadata) { this.entityMetadata = entityMetadata; }
    public boolean isMustInput() { return mustInput; }
    public void setMustInput(boolean mustInput) { this.mustInput = mustInput; }
    public void setEnableNull(boolean enableNull) { this.enableNull = enableNull; }
    public void setDefValue(String defValue) { this.defValue = defValue; }
}
