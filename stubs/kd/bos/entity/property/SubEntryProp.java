// Stand-in for the kd.bos platform: a sub-entry property inside an entry.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntryType;

public class SubEntryProp extends EntryProp {
    public SubEntryProp(IDataEntityType parent, String name, LocaleString displayName, EntryType itemType) {
        super(parent, name, displayName, itemType);
    }
}
