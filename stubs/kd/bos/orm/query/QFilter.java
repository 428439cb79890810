// Stand-in for the kd.bos platform: a filter on business data that evaluates "=" and "in".
package kd.bos.orm.query;

import java.util.Collection;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Predicate<DynamicObject> {
    private final String property;
    private final String compareOp;
    private final Object value;

    public QFilter(String property, String compareOp, Object value) {
        this.property = property;
        this.compareOp = compareOp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    @Override
    public boolean test(DynamicObject row) {
        String actual = row.getString(property);
        if ("in".equalsIgnoreCase(compareOp)) {
            return ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(actual));
        }
        if ("=".equals(compareOp)) {
            return String.valueOf(value).equals(actual);
        }
        // Other operators throw here, whereas the platform's QFilter also handles operators such
        // as ">" and "like".
        throw new IllegalArgumentException("The stand-in does not evaluate " + compareOp);
    }
}
