// Stand-in for the kd.bos platform: a list column that keeps what is set on it.
package kd.bos.metadata.list;

import kd.bos.metadata.form.ControlAp;

public class ListColumnAp extends ControlAp<ListColumnAp> {
    private String columnOrderAndFilter;
    private String seqColumnType;
    private String order;
    private String listFieldId;
    public void setColumnOrderAndFilter(String columnOrderAndFilter) { this.columnOrderAndFilter = columnOrderAndFilter; }
    public void setSeqColumnType(String seqColumnType) { this.seqColumnType = seqColumnType; }
    public void setOrder(String order) { this.order = order; }
    public void setListFieldId(String listFieldId) { this.listFieldId = listFieldId; }
    public String getListFieldId() { return listFieldId; }
}
