// Host stand-in: an entity's record, its values held by property name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DynamicObject extends DataEntityBase {
    private final String entityName;
    private final Map<String, Object> values = new HashMap<>();

    /**
     * A record is typed here only by its entity name; the platform's DynamicObject is built on a
     * DynamicObjectType that defines its properties.
     */
    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        // A boolean property takes "1" or "0" as true or false.
        if (values.get(name) instanceof Boolean && value instanceof String) {
            value = "1".equals(value);
        }
        values.put(name, value);
    }

    public String getString(String name) {
        return Objects.toString(values.get(name), null);
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) values.get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection());
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }
}
