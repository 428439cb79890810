// Stand-in for the kd.bos platform: a property of a runtime entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();

    LocaleString getDisplayName();

    String getAlias();

    IDataEntityType getParent();

    Class<?> getPropertyType();
}
