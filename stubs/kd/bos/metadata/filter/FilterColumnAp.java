// Stand-in for the kd.bos platform: a filter column that keeps what is set on it.
package kd.bos.metadata.filter;

import kd.bos.metadata.form.ControlAp;

public class FilterColumnAp extends ControlAp<FilterColumnAp> {
    private String fieldName;
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
}
