// Stand-in for the platform's kd.bos.algo.Row: one row read, its columns matched case-insensitively.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

public class Row {

    private final String[] labels;
    private final Object[] values;

    Row(String[] labels, Object[] values) {
        this.labels = labels;
        this.values = values;
    }

    public Object get(String field) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equalsIgnoreCase(field)) {
                return values[i];
            }
        }
        throw new IllegalArgumentException("no field " + field);
    }

    public Long getLong(String field) {
        return toLong(get(field));
    }

    public Long getLong(int index) {
        return toLong(values[index]);
    }

    public String getString(String field) {
        return toStr(get(field));
    }

    public String getString(int index) {
        return toStr(values[index]);
    }

    public Integer getInteger(String field) {
        Object v = get(field);
        return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
    }

    /** Flags are stored as '1'/'0'. */
    public Boolean getBoolean(String field) {
        Object v = get(field);
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public BigDecimal getBigDecimal(String field) {
        Object v = get(field);
        return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String field) {
        return (Date) get(field);
    }

    private static Long toLong(Object v) {
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
    }

    private static String toStr(Object v) {
        return v == null ? null : v.toString();
    }
}
