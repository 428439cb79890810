// Stand-in for the kd.bos platform: one item of a combo field.
package kd.bos.metadata.entity.commonfield;

import java.io.Serializable;
import kd.bos.dataentity.entity.LocaleString;

public class ComboItem implements Serializable {
    private int index;
    private LocaleString caption;
    private String value;
    public void setIndex(int index) { this.index = index; }
    public void setCaption(LocaleString caption) { this.caption = caption; }
    public LocaleString getCaption() { return caption; }
    public void setValue(String value) { this.value = value; }
    public String getValue() { return value; }
    public ComboItem(int index, LocaleString caption, String value) {
        this.index = index;
        this.caption = caption;
        this.value = value;
    }
}
