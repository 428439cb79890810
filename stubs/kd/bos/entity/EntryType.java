// Stand-in for the kd.bos platform: the runtime type of an entry's rows.
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class EntryType implements IDataEntityType {
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final String name;
    private final String alias;

    public EntryType(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() { return name; }
    @Override
    public String getAlias() { return alias; }
    @Override
    public DataEntityPropertyCollection getProperties() { return properties; }
}
