// Stand-in for the kd.bos platform: an entity operation that keeps what is set on it.
package kd.bos.metadata.entity.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.Plugin;

public class Operation extends AbstractElement {
    private String operationType;
    private Object parameter;
    private List<Plugin> plugins = new ArrayList<>();
    public void setOperationType(String operationType) { this.operationType = operationType; }
    public void setParameter(Object parameter) { this.parameter = parameter; }
    public List<Plugin> getPlugins() { return plugins; }
    public void setPlugins(List<Plugin> plugins) { this.plugins = plugins; }
}
