// Stand-in for the platform's kd.bos.entity.EntityType: an entity or entry read from its definition (table, key, columns, refs).
package kd.bos.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class EntityType implements IDataEntityType {

    public final String name;
    public final String table;
    /** Key column; an entry's table points to its parent by the parent's key column. */
    public final String key;
    public final EntityType parent;
    /** Property → column, for fields and references. */
    public final Map<String, String> columns = new HashMap<>();
    /** Reference property → referenced entity name. */
    public final Map<String, String> refs = new HashMap<>();
    public final Map<String, EntityType> entries = new LinkedHashMap<>();

    public EntityType(String name, String table, String key, EntityType parent) {
        this.name = name;
        this.table = table;
        this.key = key;
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public IDataEntityProperty getPrimaryKey() {
        return property("id");
    }

    boolean hasProperty(String prop) {
        return columns.containsKey(prop) || entries.containsKey(prop);
    }

    IDataEntityProperty property(String prop) {
        return new IDataEntityProperty() {
            @Override
            public String getName() {
                return prop;
            }

            @Override
            public IDataEntityType getParent() {
                return EntityType.this;
            }
        };
    }
}
