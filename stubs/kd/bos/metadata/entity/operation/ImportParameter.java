// Stand-in for the kd.bos platform: the parameter of an import operation.
package kd.bos.metadata.entity.operation;

import java.io.Serializable;

public class ImportParameter implements Serializable {
    private String plugins;
    public void setPlugins(String plugins) { this.plugins = plugins; }
}
