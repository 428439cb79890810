// Stand-in for the kd.bos platform: an entry property with the type of its rows.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;

public class EntryProp extends DynamicProperty {
    public EntryType _collectionItemPropertyType;

    public EntryProp(IDataEntityType parent, String name, LocaleString displayName, EntryType itemType) {
        super(parent, name, itemType.getAlias(), displayName, DynamicObjectCollection.class);
        this._collectionItemPropertyType = itemType;
    }

    public EntryType getItemType() { return _collectionItemPropertyType; }
}
