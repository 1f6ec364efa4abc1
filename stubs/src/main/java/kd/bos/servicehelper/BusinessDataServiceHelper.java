// Stand-in for the platform's kd.bos.servicehelper.BusinessDataServiceHelper: new data objects and loads keyed by id.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    /** The selected properties (which include "id") of each matching object, keyed by id. */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : QueryServiceHelper.query(entity, fields, filters)) {
            result.put(obj.get("id"), obj);
        }
        return result;
    }
}
