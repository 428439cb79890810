// Stand-in for the kd.bos platform: the parameter of a save operation.
package kd.bos.metadata.entity.operation;

import java.io.Serializable;

public class SaveParameter implements Serializable {
    private String afterOperation;
    public void setAfterOperation(String afterOperation) { this.afterOperation = afterOperation; }
}
