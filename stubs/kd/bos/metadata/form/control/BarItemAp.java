// Stand-in for the kd.bos platform: a toolbar button that keeps what is set on it.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;
import kd.bos.metadata.entity.commonfield.DropdownItem;
import kd.bos.metadata.form.ControlAp;

public class BarItemAp extends ControlAp<BarItemAp> {
    private String operationKey;
    private int operationStyle;
    private final List<DropdownItem> dropdownItems = new ArrayList<>();
    public void setOperationKey(String operationKey) { this.operationKey = operationKey; }
    public void setOperationStyle(int operationStyle) { this.operationStyle = operationStyle; }
    public List<DropdownItem> getDropdownItems() { return dropdownItems; }
}
