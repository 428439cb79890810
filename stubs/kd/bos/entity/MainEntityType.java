// Stand-in for the kd.bos platform: the runtime type of a form's main entity.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType implements IDataEntityType {
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final String alias;
    private final String dbRouteKey;
    private final String appId;

    public MainEntityType(String alias, String dbRouteKey, String appId) {
        this.alias = alias;
        this.dbRouteKey = dbRouteKey;
        this.appId = appId;
    }

    @Override
    public String getAlias() { return alias; }
    public String getDBRouteKey() { return dbRouteKey; }
    public String getAppId() { return appId; }
    @Override
    public DataEntityPropertyCollection getProperties() { return properties; }

    public DynamicProperty getProperty(String name) {
        for (IDataEntityProperty property : properties) {
            if (property.getName().equals(name) && property instanceof DynamicProperty) {
                return (DynamicProperty) property;
            }
        }
        return null;
    }
}
