// Stand-in for the kd.bos platform: the parameter of a delete operation.
package kd.bos.metadata.entity.operation;

import java.io.Serializable;

public class DelParameter implements Serializable {
    private String operationKey;
    private String listDelScope;
    public void setOperationKey(String operationKey) { this.operationKey = operationKey; }
    public void setListDelScope(String listDelScope) { this.listDelScope = listDelScope; }
}
