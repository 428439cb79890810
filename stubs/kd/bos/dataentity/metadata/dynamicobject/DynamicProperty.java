// Stand-in for the kd.bos platform: a property that adds itself to the type that holds it.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicProperty implements IDataEntityProperty {
    private final IDataEntityType parent;
    private final String name;
    private final String alias;
    private final LocaleString displayName;
    private final Class<?> propertyType;

    public DynamicProperty(IDataEntityType parent, String name, String alias, LocaleString displayName, Class<?> propertyType) {
        this.parent = parent;
        this.name = name;
        this.alias = alias;
        this.displayName = displayName;
        this.propertyType = propertyType;
        parent.getProperties().add(this);
    }

    @Override
    public String getName() { return name; }
    @Override
    public String getAlias() { return alias; }
    @Override
    public LocaleString getDisplayName() { return displayName; }
    @Override
    public IDataEntityType getParent() { return parent; }
    @Override
    public Class<?> getPropertyType() { return propertyType; }
}
