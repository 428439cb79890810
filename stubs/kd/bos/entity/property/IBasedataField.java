// Stand-in for the kd.bos platform: a property that refers to a basedata entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface IBasedataField {
    IDataEntityType getComplexType();
}
