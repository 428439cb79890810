// Stand-in for the kd.bos platform: an entity's design metadata; its first item is the root entity.
package kd.bos.metadata.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class EntityMetadata implements Serializable {
    private final List<EntityItem<?>> items = new ArrayList<>();
    private String id;
    private String key;
    private LocaleString name;
    private String bizappId;
    private boolean enabled;
    private String isv;
    private String isvSign;
    public List<EntityItem<?>> getItems() { return items; }
    public MainEntity getRootEntity() { return (MainEntity) items.get(0); }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public void setName(LocaleString name) { this.name = name; }
    public String getBizappId() { return bizappId; }
    public void setBizappId(String bizappId) { this.bizappId = bizappId; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setIsv(String isv) { this.isv = isv; }
    public void setIsvSign(String isvSign) { this.isvSign = isvSign; }

    /** The stand-in looks items up in their list, so it keeps no separate index. */
    public void createIndex() {
    }
}
