// Stand-in for the kd.bos platform: an entity's business switches.
package kd.bos.metadata.entity;

import java.io.Serializable;

public class BusinessControl implements Serializable {
    private boolean enableImport;
    private boolean qingAnalysis;
    public void setEnableImport(boolean enableImport) { this.enableImport = enableImport; }
    public void setQingAnalysis(boolean qingAnalysis) { this.qingAnalysis = qingAnalysis; }
}
