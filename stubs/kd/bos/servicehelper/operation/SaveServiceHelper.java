// Stand-in for the kd.bos platform: saves business data into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.IDService;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    /** Gives each object without an id a new one, then stores it under its entity. */
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            if (object.get("id") == null || "0".equals(object.getString("id"))) {
                object.set("id", IDService.get().genLongId());
            }
            BusinessDataServiceHelper.store(object.getEntityName()).put(object.getString("id"), object);
        }
        return objects;
    }
}
