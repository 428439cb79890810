// Stand-in for the kd.bos platform: a form's data model that keeps the entry rows made in it.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public abstract class AbstractFormDataModel {
    private final DynamicObject data = new DynamicObject("model");

    /** The stand-in raises no change events, so there is nothing to hold back between these two. */
    public void beginInit() {
    }

    public void endInit() {
    }

    public void batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        for (Object[] values : setter.rows) {
            DynamicObject row = new DynamicObject(entryKey);
            for (int i = 0; i < setter.fields.size(); i++) {
                row.set(setter.fields.get(i), values[i]);
            }
            getEntryEntity(entryKey).add(row);
        }
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }
}
