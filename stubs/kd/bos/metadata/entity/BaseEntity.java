// Stand-in for the kd.bos platform: the root entity of a basedata form.
package kd.bos.metadata.entity;

public class BaseEntity extends MainEntity {
    private String numberFieldId;
    private String nameFieldId;
    public void setNumberFieldId(String numberFieldId) { this.numberFieldId = numberFieldId; }
    public void setNameFieldId(String nameFieldId) { this.nameFieldId = nameFieldId; }
}
