// Stand-in for the platform's kd.bos.db.SqlBuilder: SQL text and its parameters, kept in order.
package kd.bos.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    public SqlBuilder append(String text, Object... values) {
        sql.append(text).append(' ');
        params.addAll(Arrays.asList(values));
        return this;
    }

    public SqlBuilder appendIn(String field, Object[] values) {
        return append(field + " IN (" + String.join(",", Collections.nCopies(values.length, "?")) + ")", values);
    }

    public SqlBuilder appendIn(String field, List<?> values) {
        return appendIn(field, values.toArray());
    }

    String getSql() {
        return sql.toString();
    }

    Object[] getParams() {
        return params.toArray();
    }

    @Override
    public String toString() {
        return getSql();
    }
}
