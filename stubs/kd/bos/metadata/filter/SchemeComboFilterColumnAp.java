// Stand-in for the kd.bos platform: a scheme combo filter column.
package kd.bos.metadata.filter;

import java.util.List;
import kd.bos.metadata.entity.commonfield.ComboItem;

public class SchemeComboFilterColumnAp extends SchemeFilterColumnAp {
    private List<ComboItem> comboItems;
    public void setComboItems(List<ComboItem> comboItems) { this.comboItems = comboItems; }
}
