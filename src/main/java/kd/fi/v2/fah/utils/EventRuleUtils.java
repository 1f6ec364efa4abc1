/*
 * Builds dotted field paths from bill metadata by prefixing a field with the names of the entities
 * above it. The prefixing stops at the main entity, so header fields stay bare.
 */
package kd.fi.v2.fah.utils;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;

/**
 * 事件规则字段工具
 */
public class EventRuleUtils {

    /**
     * 字段全名：单据头字段为字段名，分录字段前加分录名，子分录字段前加分录名及子分录名
     * （如 entryentity.subentryentity.id）
     */
    public static String getFieldFullNum(EntityType entityType, String fieldNum) {
        StringBuilder fullNum = new StringBuilder(fieldNum);
        // Walks up the parents and prepends each non-main entity's name. For example, field id on
        // subentryentity under entryentity first gets "subentryentity." and then "entryentity." in
        // front.
        for (IDataEntityType type = entityType; type != null && !(type instanceof MainEntityType); type = type.getParent()) {
            fullNum.insert(0, type.getName() + ".");
        }
        return fullNum.toString();
    }

    /**
     * 按单据类型取字段全名；字段路径（如 material.number）按其首段所在实体补全，单据上找不到的字段原样返回
     */
    public static String getFieldFullNumByBillType(String billType, String fieldNum) {
        String[] items = fieldNum.split("\\.");
        // Only the first path segment is looked up on the bill; any later segments are kept as
        // given.
        IDataEntityProperty property = EntityMetadataCache.getDataEntityType(billType).findProperty(items[0]);
        if (property == null) {
            return fieldNum;
        }
        return getFieldFullNum((EntityType) property.getParent(), fieldNum);
    }
}
