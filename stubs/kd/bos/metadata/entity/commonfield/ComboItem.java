// Stand-in for the kd.bos platform: one item of a combo field.
package kd.bos.metadata.entity.commonfield;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

public class ComboItem implements Serializable {
    private final int index;
    private final LocaleString caption;
    private final String value;

    public ComboItem(int index, LocaleString caption, String value) {
        this.index = index;
        this.caption = caption;
        this.value = value;
    }
}
