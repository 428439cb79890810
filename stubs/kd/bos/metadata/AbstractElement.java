// Stand-in for the kd.bos platform: the base of metadata elements (id, key, name).
package kd.bos.metadata;

import java.io.Serializable;
import kd.bos.dataentity.entity.LocaleString;

public abstract class AbstractElement implements Serializable {
    private String id;
    private String key;
    private LocaleString name;
    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setKey(String key) { this.key = key; }
    public String getKey() { return key; }
    public void setName(LocaleString name) { this.name = name; }
    public LocaleString getName() { return name; }
}
