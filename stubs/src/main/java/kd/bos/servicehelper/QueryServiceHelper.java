// Stand-in for the platform's kd.bos.servicehelper.QueryServiceHelper: translates entity queries to SQL on the stand-in DB.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /**
     * Every entity is read from the one route "sys", whereas the platform reads each entity from
     * the database route set in its metadata.
     */
    private static final DBRoute ROUTE = DBRoute.of("sys");

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return query(entity, fields, filters, null);
    }

    /** One object per result row, keyed by each selected alias or, without one, by the property path. */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy) {
        Select select = new Select(entity, fields, filters, orderBy);
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Row row : DB.queryDataSet(QueryServiceHelper.class.getName(), ROUTE, select.sql, select.params.toArray())) {
            // Each result object is made with no entity type, whereas the platform's query results
            // carry a type built from the selected fields.
            DynamicObject obj = new DynamicObject(null);
            for (String key : select.keys) {
                obj.set(key, row.get(key));
            }
            result.add(obj);
        }
        return result;
    }

    /** The distinct main keys, the first {@code top} of them (all when top is negative). */
    public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int top) {
        Set<Object> ids = new LinkedHashSet<>();
        for (DynamicObject obj : query(entity, "id", filters, orderBy)) {
            if (top >= 0 && ids.size() >= top) {
                break;
            }
            ids.add(obj.get("id"));
        }
        return new ArrayList<>(ids);
    }

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
        Select select = new Select(entity, fields, filters, orderBy);
        return DB.queryDataSet(algoKey, ROUTE, select.sql, select.params.toArray());
    }

    /** The SQL of one query: property paths become columns of the main table or of LEFT JOINed entry and referenced tables. */
    private static final class Select {

        private final MainEntityType main;
        private final List<String> keys = new ArrayList<>();
        private final List<Object> params = new ArrayList<>();
        private final Map<String, String> joins = new LinkedHashMap<>();
        private final StringBuilder from = new StringBuilder();
        private final String sql;

        Select(String entity, String fields, QFilter[] filters, String orderBy) {
            main = EntityMetadataCache.getDataEntityType(entity);
            from.append(main.table).append(" t0");
            StringJoiner columns = new StringJoiner(", ");
            for (String field : fields.split(",")) {
                String[] parts = field.trim().split("\\s+");
                String key = parts[parts.length - 1];
                keys.add(key);
                columns.add(column(parts[0]) + " AS \"" + key + "\"");
            }
            StringJoiner where = new StringJoiner(" AND ");
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                where(filter, where);
            }
            StringJoiner order = new StringJoiner(", ");
            for (String item : orderBy == null || orderBy.isBlank() ? new String[0] : orderBy.split(",")) {
                String[] parts = item.trim().split("\\s+");
                order.add(column(parts[0]) + (parts.length > 1 ? " " + parts[1] : ""));
            }
            sql = "SELECT " + columns + " FROM " + from + (where.length() > 0 ? " WHERE " + where : "")
                    + (order.length() > 0 ? " ORDER BY " + order : "");
        }

        private void where(QFilter filter, StringJoiner where) {
            String column = column(filter.property);
            // Only "in" spreads a collection over several parameter marks. Any other operator,
            // "not in" or "is null" among them, is written as "column operator ?" with the value
            // bound as one parameter, whereas the platform's QFilter handles those operators
            // itself.
            if ("in".equalsIgnoreCase(filter.cp.trim())) {
                Collection<?> values = (Collection<?>) filter.value;
                where.add(values.isEmpty() ? "1 = 0" : column + " IN (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
                params.addAll(values);
            } else {
                where.add(column + " " + filter.cp.trim() + " ?");
                params.add(filter.value);
            }
            for (QFilter nested : filter.nest) {
                where(nested, where);
            }
        }

        /** Walks a path such as {@code srcapp.bizcloud.name} or {@code evtrule_line.relationentity.relationtype}. */
        private String column(String path) {
            String[] segments = path.trim().split("\\.");
            EntityType type = main;
            String alias = "t0";
            String prefix = "";
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                boolean last = i == segments.length - 1;
                if (last && "id".equals(segment)) {
                    return alias + "." + type.key;
                }
                EntityType entry = type.entries.get(segment);
                String column = type.columns.get(segment);
                prefix += segment + ".";
                if (entry != null) {
                    alias = join(prefix, entry.table, type.key, alias + "." + type.key);
                    type = entry;
                    if (last) {
                        return alias + "." + type.key;
                    }
                } else if (column == null || !last && !type.refs.containsKey(segment)) {
                    throw new IllegalArgumentException("no property " + path + " in " + main.name);
                } else if (last || i == segments.length - 2 && "id".equals(segments[i + 1])) {
                    return alias + "." + column;
                } else {
                    EntityType ref = EntityMetadataCache.getDataEntityType(type.refs.get(segment));
                    alias = join(prefix, ref.table, ref.key, alias + "." + column);
                    type = ref;
                }
            }
            throw new IllegalArgumentException("no property " + path + " in " + main.name);
        }

        private String join(String prefix, String table, String key, String target) {
            String alias = joins.get(prefix);
            if (alias == null) {
                alias = "t" + (joins.size() + 1);
                joins.put(prefix, alias);
                from.append(" LEFT JOIN ").append(table).append(' ').append(alias)
                        .append(" ON ").append(alias).append('.').append(key).append(" = ").append(target);
            }
            return alias;
        }
    }
}
