// Stand-in for the kd.bos platform: a form's design metadata; its first item is the root view element.
package kd.bos.metadata.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.EntityMetadata;

public class FormMetadata implements Serializable {
    private final List<ControlAp<?>> items = new ArrayList<>();
    private String id;
    private String key;
    private LocaleString name;
    private String bizappId;
    private String modelType;
    private String entityId;
    private String isv;
    private String isvSign;
    private String devType;
    private EntityMetadata entityMetadata;
    public List<ControlAp<?>> getItems() { return items; }
    public FormAp getRootAp() { return items.isEmpty() ? null : (FormAp) items.get(0); }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setKey(String key) { this.key = key; }
    public void setName(LocaleString name) { this.name = name; }
    public void setBizappId(String bizappId) { this.bizappId = bizappId; }
    public void setModelType(String modelType) { this.modelType = modelType; }
    public String getEntityId() { return entityId; }
    public void setEntityId(String entityId) { this.entityId = entityId; }
    public void setIsv(String isv) { this.isv = isv; }
    public void setIsvSign(String isvSign) { this.isvSign = isvSign; }
    public void setDevType(String devType) { this.devType = devType; }
    public void bindEntityMetadata(EntityMetadata entityMetadata) { this.entityMetadata = entityMetadata; }

    /** The stand-in looks items up in their list, so it keeps no separate index. */
    public void createIndex() {
    }
}
