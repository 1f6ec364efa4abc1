// Stand-in for the platform's kd.bos.entity.EntityMetadataCache: loads entity types from the classpath files entities/<name>.json.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();
    private static final String[] KEYS = {"fid", "fentryid", "fdetailid"};

    public static MainEntityType getDataEntityType(String name) {
        return CACHE.computeIfAbsent(name, EntityMetadataCache::load);
    }

    private static MainEntityType load(String name) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("entities/" + name + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("no entity definition entities/" + name + ".json");
            }
            return (MainEntityType) build(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)), null, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static EntityType build(JSONObject def, MainEntityType main, EntityType parent) {
        String name = def.getString("name");
        // Names the file leaves out are derived here: the table is t_ plus the entity name, a
        // field's column is f plus the field name, and the key is fid, fentryid or fdetailid by
        // nesting depth. The platform reads all of these from the entity's designed metadata.
        String table = def.containsKey("table") ? def.getString("table") : "t_" + name;
        JSONObject cols = def.containsKey("columns") ? def.getJSONObject("columns") : new JSONObject();
        int depth = parent == null ? 0 : parent.parent == null ? 1 : 2;
        String key = cols.containsKey("id") ? cols.getString("id") : KEYS[depth];
        EntityType type;
        if (depth == 0) {
            type = main = def.containsKey("billNo") ? new BillEntityType(name, table, key, def.getString("billNo"))
                    : new MainEntityType(name, table, key);
        } else {
            type = depth == 1 ? new EntityType(name, table, key, parent) : new SubEntryType(name, table, key, parent);
            parent.entries.put(name, type);
            main.getAllEntities().put(name, type);
        }
        JSONArray fields = def.getJSONArray("fields");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            String field = fields.getString(i);
            type.columns.put(field, cols.containsKey(field) ? cols.getString(field) : "f" + field);
        }
        JSONObject refs = def.getJSONObject("refs");
        if (refs != null) {
            for (String ref : refs.keySet()) {
                type.columns.put(ref, cols.containsKey(ref) ? cols.getString(ref) : "f" + ref + "id");
                type.refs.put(ref, refs.getString(ref));
            }
        }
        JSONArray entries = def.getJSONArray("entries");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            build(entries.getJSONObject(i), main, type);
        }
        return type;
    }
}
