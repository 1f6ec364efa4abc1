// Stand-in for the platform's kd.bos.entity.MainEntityType: a main entity with all its entries and sub-entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public MainEntityType(String name, String table, String key) {
        super(name, table, key, null);
        allEntities.put(name, this);
    }

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }

    /** A field, reference or entry of the main entity or of any entry, by its plain name; "id" is the main key. */
    public IDataEntityProperty findProperty(String prop) {
        if ("id".equals(prop)) {
            return getPrimaryKey();
        }
        for (EntityType type : allEntities.values()) {
            if (type.hasProperty(prop)) {
                return type.property(prop);
            }
        }
        return null;
    }
}
