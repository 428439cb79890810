// Stand-in for the kd.bos platform: a common date filter column.
package kd.bos.metadata.filter;

public class CommonDateFilterColumnAp extends FilterColumnAp {
    private String type;
    private boolean multi;
    private boolean custom;
    public void setType(String type) { this.type = type; }
    public void setMulti(boolean multi) { this.multi = multi; }
    public void setCustom(boolean custom) { this.custom = custom; }
}
