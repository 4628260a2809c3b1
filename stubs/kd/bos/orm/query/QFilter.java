// Host stand-in: a query condition, tested against stored records.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public boolean test(DynamicObject record) {
        String actual = plain(record.get(property));
        boolean ok;
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            ok = values.stream().anyMatch(v -> plain(v).equals(actual));
        } else {
            // Any operator other than "in" and "=" is treated as not-equal here, unlike the
            // platform's QFilter, which also handles ordering and pattern comparisons.
            ok = plain(value).equals(actual) == "=".equals(cp);
        }
        return ok && ands.stream().allMatch(f -> f.test(record));
    }

    // A referenced record compares by its id, a boolean as "1" or "0".
    private static String plain(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        } else if (v instanceof Boolean) {
            v = (Boolean) v ? "1" : "0";
        }
        return String.valueOf(v);
    }
}
