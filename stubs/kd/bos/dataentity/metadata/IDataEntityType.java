// Stand-in for the kd.bos platform: a runtime entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {
    String getAlias();

    DataEntityPropertyCollection getProperties();
}
