// Stand-in for the platform's kd.bos.entity.SubEntryType: an entry inside an entry.
package kd.bos.entity;

public class SubEntryType extends EntityType {

    public SubEntryType(String name, String table, String key, EntityType parent) {
        super(name, table, key, parent);
    }
}
