// Stand-in for the kd.bos platform: a view element that keeps what is set on it.
package kd.bos.metadata.filter;

import kd.bos.metadata.form.ControlAp;

public class FilterGridViewAp extends ControlAp<FilterGridViewAp> {
}
