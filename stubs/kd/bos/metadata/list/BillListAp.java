// Stand-in for the kd.bos platform: a view element that keeps what is set on it.
package kd.bos.metadata.list;

import kd.bos.metadata.form.ControlAp;

public class BillListAp extends ControlAp<BillListAp> {
    private String entityId;
    private String queryType;
    public void setEntityId(String entityId) { this.entityId = entityId; }
    public void setQueryType(String queryType) { this.queryType = queryType; }
}
