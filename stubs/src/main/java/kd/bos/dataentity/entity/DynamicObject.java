// Stand-in for the platform's kd.bos.dataentity.entity.DynamicObject: property values of one row, converted by the getters.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObject {

    private final IDataEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(IDataEntityType type) {
        this.type = type;
    }

    public IDataEntityType getDataEntityType() {
        return type;
    }

    /** The properties set, in order. */
    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * Any property name is accepted here and a name never set gives null, while the platform's
     * object rejects a name that its entity type does not define.
     */
    public Object get(String prop) {
        return values.get(prop);
    }

    public void set(String prop, Object value) {
        values.put(prop, value);
    }

    public long getLong(String prop) {
        Object v = get(prop);
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
    }

    public int getInt(String prop) {
        Object v = get(prop);
        return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
    }

    public String getString(String prop) {
        Object v = get(prop);
        return v == null ? null : v.toString();
    }

    /** Flags are stored as '1'/'0'. */
    public boolean getBoolean(String prop) {
        Object v = get(prop);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim()));
    }

    public Date getDate(String prop) {
        return (Date) get(prop);
    }
}
