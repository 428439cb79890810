// Stand-in for the kd.bos platform: an assistant-data field.
package kd.bos.metadata.entity.businessfield;

public class AssistantField extends BasedataField {
    private String asstTypeId;
    public void setAsstTypeId(String asstTypeId) { this.asstTypeId = asstTypeId; }
    public String getAsstTypeId() { return asstTypeId; }
}
