// Stand-in for the kd.bos platform: a combo field with its items.
package kd.bos.metadata.entity.commonfield;

import java.util.ArrayList;
import java.util.List;

public class ComboField extends Field<String> {
    private final List<ComboItem> comboItems = new ArrayList<>();
    public List<ComboItem> getComboItems() { return comboItems; }
}
