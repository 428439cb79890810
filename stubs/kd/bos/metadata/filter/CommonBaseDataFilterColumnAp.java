// Stand-in for the kd.bos platform: a common basedata filter column.
package kd.bos.metadata.filter;

public class CommonBaseDataFilterColumnAp extends FilterColumnAp {
    private String type;
    private boolean multi;
    private String baseEntityId;
    private boolean mustInput;
    public void setType(String type) { this.type = type; }
    public void setMulti(boolean multi) { this.multi = multi; }
    public void setBaseEntityId(String baseEntityId) { this.baseEntityId = baseEntityId; }
    public void setMustInput(boolean mustInput) { this.mustInput = mustInput; }
}
