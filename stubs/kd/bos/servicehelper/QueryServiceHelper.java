// Stand-in for the kd.bos platform: queries the in-memory store for rows of the named fields.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityNumber, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject stored : BusinessDataServiceHelper.store(entityNumber).values()) {
            if (BusinessDataServiceHelper.matches(stored, filters)) {
                DynamicObject row = new DynamicObject(entityNumber);
                for (String field : selectFields.split(",")) {
                    row.set(field.trim(), stored.get(field.trim()));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
