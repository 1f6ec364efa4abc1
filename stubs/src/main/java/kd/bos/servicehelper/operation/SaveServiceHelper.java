// Stand-in for the platform's kd.bos.servicehelper.operation.SaveServiceHelper: writes the main row of each object.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityType;

public class SaveServiceHelper {

    private static final DBRoute ROUTE = DBRoute.of("sys");

    /** Inserts each object's row, or updates it when its id is already there; an object without id gets a new one. */
    public static Object[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            EntityType type = (EntityType) obj.getDataEntityType();
            if (obj.getLong("id") == 0) {
                obj.set("id", DB.genLongIds(type.table, 1)[0]);
            }
            List<String> columns = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            for (Map.Entry<String, Object> value : obj.getValues().entrySet()) {
                if (!"id".equals(value.getKey())) {
                    // Only properties with a column of the object's own entity are written, so a
                    // value for an entry makes save throw, whereas the platform's save also stores
                    // the entry rows.
                    String column = type.columns.get(value.getKey());
                    if (column == null) {
                        throw new IllegalArgumentException("no property " + value.getKey() + " in " + type.name);
                    }
                    columns.add(column);
                    params.add(value.getValue());
                }
            }
            params.add(obj.get("id"));
            boolean exists = DB.queryDataSet(SaveServiceHelper.class.getName(), ROUTE,
                    "SELECT 1 FROM " + type.table + " WHERE " + type.key + " = ?", new Object[]{obj.get("id")}).hasNext();
            String sql = exists
                    ? "UPDATE " + type.table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + type.key + " = ?"
                    : "INSERT INTO " + type.table + " (" + String.join(", ", columns) + (columns.isEmpty() ? "" : ", ") + type.key
                    + ") VALUES (" + String.join(", ", Collections.nCopies(params.size(), "?")) + ")";
            DB.execute(ROUTE, sql, params.toArray());
        }
        return objs;
    }
}
