// Stand-in for the kd.bos platform: a dropdown item of a toolbar button.
package kd.bos.metadata.entity.commonfield;

import java.io.Serializable;
import kd.bos.dataentity.entity.LocaleString;

public class DropdownItem implements Serializable {
    private String visible;
    private LocaleString title;
    private String operationKey;
    private boolean isSwitch;
    private String id;
    private String key;
    public void setVisible(String visible) { this.visible = visible; }
    public void setTitle(LocaleString title) { this.title = title; }
    public void setOperationKey(String operationKey) { this.operationKey = operationKey; }
    public void setIsSwitch(boolean isSwitch) { this.isSwitch = isSwitch; }
    public void setId(String id) { this.id = id; }
    public void setKey(String key) { this.key = key; }
}
