// Stand-in for the kd.bos platform: a basedata property with the base entity's id and type.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty implements IBasedataField {
    private final String baseEntityId;
    private final IDataEntityType complexType;

    public BasedataProp(IDataEntityType parent, String name, String alias, LocaleString displayName, String baseEntityId, IDataEntityType complexType) {
        super(parent, name, alias, displayName, DynamicObject.class);
        this.baseEntityId = baseEntityId;
        this.complexType = complexType;
    }

    public String getBaseEntityId() { return baseEntityId; }
    @Override
    public IDataEntityType getComplexType() { return complexType; }
}
