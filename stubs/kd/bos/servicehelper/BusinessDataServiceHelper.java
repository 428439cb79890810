// Stand-in for the kd.bos platform: business data kept in one in-memory store (entity -> id -> object).
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> STORE = new LinkedHashMap<>();

    static {
        // The platform's own entities that analysis models refer to; their meta ids are the ones the code names.
        String[][] platformEntities = {{"73f9bf0200001dac", "bos_org"}, {"827b2b290000d5ac", "bd_period"}, {"2FHSF1JC9Q70", "bos_assistantdata_detail"}};
        for (String[] entity : platformEntities) {
            DynamicObject row = new DynamicObject("bos_entitymeta");
            row.set("id", entity[0]);
            row.set("number", entity[1]);
            store("bos_entitymeta").put(entity[0], row);
        }
    }

    /** The rows of one entity by id; the other stand-in services read and write through it. */
    public static synchronized Map<String, DynamicObject> store(String entityNumber) {
        return STORE.computeIfAbsent(entityNumber, n -> new LinkedHashMap<>());
    }

    public static DynamicObject newDynamicObject(String entityNumber) {
        return new DynamicObject(entityNumber);
    }

    public static DynamicObject loadSingle(Object pk, String entityNumber) {
        return store(entityNumber).get(String.valueOf(pk));
    }

    public static DynamicObject loadSingle(String entityNumber, QFilter[] filters) {
        return store(entityNumber).values().stream().filter(row -> matches(row, filters)).findFirst().orElse(null);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityNumber) {
        return loadSingle(pk, entityNumber);
    }

    public static DynamicObject loadSingleFromCache(String entityNumber, String selectFields, QFilter[] filters) {
        return loadSingle(entityNumber, filters);
    }

    static boolean matches(DynamicObject row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row));
    }
}
