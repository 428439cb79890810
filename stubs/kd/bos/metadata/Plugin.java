// Stand-in for the kd.bos platform: a plug-in registration that keeps what is set on it.
package kd.bos.metadata;

import java.io.Serializable;

public class Plugin implements Serializable {
    private String description;
    private String className;
    private String scriptNumber;
    private boolean enabled;
    public void setDescription(String description) { this.description = description; }
    public void setClassName(String className) { this.className = className; }
    public void setScriptNumber(String scriptNumber) { this.scriptNumber = scriptNumber; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
