// Stand-in for the kd.bos platform: a flex (multi-dimension) property.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FlexProp extends DynamicProperty {
    public FlexProp(IDataEntityType parent, String name, String alias, LocaleString displayName) {
        super(parent, name, alias, displayName, Long.class);
    }
}
