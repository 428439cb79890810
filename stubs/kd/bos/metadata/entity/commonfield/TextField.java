// Stand-in for the kd.bos platform: a text field.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field<String> {
    private int maxLength;
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public int getMaxLength() { return maxLength; }
}
