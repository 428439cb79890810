// Stand-in for the kd.bos platform: the base of view elements.
package kd.bos.metadata.form;

import kd.bos.metadata.AbstractElement;

public abstract class ControlAp<T> extends AbstractElement {
    private String parentId;
    private int index;
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getParentId() { return parentId; }
    public void setIndex(int index) { this.index = index; }
}
