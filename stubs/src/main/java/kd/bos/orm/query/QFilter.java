// Stand-in for the platform's kd.bos.orm.query.QFilter: a condition "property operator value", ANDed with others.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

public class QFilter {

    public final String property;
    public final String cp;
    public final Object value;
    /** Conditions ANDed to this one. */
    public final List<QFilter> nest = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nest.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }
}
