// Host stand-in: reads the in-memory store that SaveServiceHelper writes.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return records(entityName).get(pk);
    }

    public static DynamicObject loadSingle(String entityName, String selectFields, QFilter[] filters) {
        DynamicObject[] found = load(entityName, selectFields, filters);
        return found.length == 0 ? null : found[0];
    }

    /**
     * The select fields are ignored here and whole stored records come back, whereas the platform
     * loads only the listed fields.
     */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        return records(entityName).values().stream()
                .filter(r -> Arrays.stream(filters).filter(Objects::nonNull).allMatch(f -> f.test(r)))
                .toArray(DynamicObject[]::new);
    }

    public static Map<Object, DynamicObject> records(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }
}
