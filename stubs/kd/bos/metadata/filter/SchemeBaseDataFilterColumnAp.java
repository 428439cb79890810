// Stand-in for the kd.bos platform: a scheme basedata filter column.
package kd.bos.metadata.filter;

public class SchemeBaseDataFilterColumnAp extends SchemeFilterColumnAp {
    private String baseEntityId;
    public void setBaseEntityId(String baseEntityId) { this.baseEntityId = baseEntityId; }
}
