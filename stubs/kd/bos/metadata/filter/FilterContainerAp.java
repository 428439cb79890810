// Stand-in for the kd.bos platform: a view element that keeps what is set on it.
package kd.bos.metadata.filter;

import kd.bos.metadata.form.ControlAp;

public class FilterContainerAp extends ControlAp<FilterContainerAp> {
    private int grow;
    public void setGrow(int grow) { this.grow = grow; }
}
