/*
 * Gathers the event rule line configurations that read one entity, or one entry entity of it, and
 * turns them into a single query. It builds the select field list and the order-by clause, and it
 * keeps lookups from each rule's dimension to its query column alias and value handler. The
 * constructor seeds the select list with the main primary key, and also with the entry primary key
 * when the entry entity differs. addLineCfg then adds each rule's source fields. getSelect builds
 * its text once and caches it, so every rule must be added before it is first called.
 */
package kd.fi.v2.fah.models.bizdims;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.ReferenceGetValueHandle;
import kd.fi.v2.fah.models.event.eventrule.BizDimGetValueCfgDTO;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineCfg;
import kd.fi.v2.fah.models.event.eventrule.EvtReferenceFieldDto;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.AutoSetValueHandle;
import kd.fi.v2.fah.models.xla.ReferenceFieldConfig;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.util.FahXLARuleModelUtil;
import kd.fi.v2.fah.utils.EventRuleUtils;

/**
 * 行规则配置项
 */
public class EventRuleLineCfgGroup {

    private final String entityName;
    private final String entryEntityName;
    /**
     * The key is the field number as configured; item1 holds the full field number and item2 its
     * alias with dots turned into underscores. Insertion order fixes the column order of getSelect
     * and the f-index given by setFieldAliasInfoByAuto, and a field shared by several rules keeps
     * its first position.
     */
    private final Map<String, Tuple<String, String>> selectFieldNumMap;
    private final String pkField;
    private final String entryPkField;
    private final String entryPkFieldAlias;
    /**
     * Cached by getSelect; once built, it no longer reflects later addLineCfg calls.
     */
    private String select;
    private String orderBy;
    private BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos;

    public EventRuleLineCfgGroup(String entityName, String entryEntityName) {
        // fieldHandle is assigned here although it is declared further down; the other maps
        // declared below get their values from field initializers, which run before this body.
        fieldHandle = new LinkedHashMap<>();
        this.entityName = entityName;
        this.entryEntityName = entryEntityName;
        this.selectFieldNumMap = new LinkedHashMap<>(16);
        fieldAliasInfos = new BaseMutableArrayMapStorage<>();
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);
        //主键字段全名获取
        this.pkField = dataEntityType.getPrimaryKey().getName();
        selectFieldNumMap.put(pkField, Tuple.create(pkField, pkField));
        //基础资料/普通单据
        if (Objects.equals(entityName, entryEntityName)) {
            this.entryPkField = pkField;
            this.entryPkFieldAlias = pkField;
            return;
        }
        //分录类型
        EntityType entityType = dataEntityType.getAllEntities().get(entryEntityName);
        //分录主键字段未带类型
        String entryPkFieldShort = entityType.getPrimaryKey().getName();

        String entryPkFieldFull = EventRuleUtils.getFieldFullNum(entityType, entryPkFieldShort);

        this.entryPkField = entryPkFieldFull;

        // If the full name is entryentity.id, the alias becomes entryentity_id.
        this.entryPkFieldAlias = entryPkFieldFull.replace(".", "_");

        selectFieldNumMap.put(entryPkField, Tuple.create(entryPkFieldFull, entryPkFieldAlias));
    }

    // 生成分录规则ID-->分录行配置
    private final Map<Long, EventRuleLineCfg> eventRuleLineCfgMap = new HashMap<>(8);

    // 生成分录规则ID-->动态取值维度ID-->获取值处理器配置
    private final Map<Long, Map<Long, AutoSetValueHandle>> fieldHandle;

    // 生成分录规则ID-->维度来源字段映射
    private final Map<Long, Map<Long, String>> bizDataGetValueFieldCfgMap = new HashMap<>(8);

    /**
     * 单据类型编码
     */
    public String getEntityName() {
        return entityName;
    }

    /**
     * 分录功能 （物料主数据：分录，单据：数据库中实体）
     */
    public String getEntryEntityName() {
        return entryEntityName;
    }

    /**
     * 获取分录规则配置信息
     */
    public EventRuleLineCfg getEventRuleLineCfg(Long genEvtLineRuleId) {
        return eventRuleLineCfgMap.get(genEvtLineRuleId);
    }

    public Set<Long> getEventRuleLineCfgIds() {
        // Returns the map's live key set, so rules added later by addLineCfg show up in it.
        return eventRuleLineCfgMap.keySet();
    }

    /**
     * 添加 分录-动态取值 配置信息，动态拼接 select 查询字段集合和分录字段来源
     */
    public void addLineCfg(EventRuleLineCfg eventRuleLineCfg) {
        eventRuleLineCfgMap.put(eventRuleLineCfg.getId(), eventRuleLineCfg);
        for (BizDimGetValueCfgDTO bizDimGetValueCfgDTO : eventRuleLineCfg.getBizDimGrpGetValueCfgs()) {
            // A custom configuration group takes precedence; the system preset is used only when
            // the custom one is null, and a dimension with neither is skipped.
            DynamicExtractFieldValueSetData valueSetData = Optional.ofNullable(bizDimGetValueCfgDTO.getCustomCfgGrp())
                    .orElseGet(bizDimGetValueCfgDTO::getSysPresetCfgGrp);
            if (null == valueSetData) {
                continue;
            }
            // Only the first value-set entry is read, and get(0) throws if the list is empty.
            DynamicExtractFieldValueSet fieldValueSet = valueSetData.getFieldValueSetList().get(0);
            ExtractTypeEnum getValueType = fieldValueSet.getGetValueType();
            String fieldNum = fieldValueSet.getTextValue();
            //参照字段配置取值
            if (ExtractTypeEnum.REFERENCE_FIELD == getValueType) {
                // For reference fields the text value is the numeric ID of a reference field
                // record, so it must parse as a long.
                EvtReferenceFieldDto evtReferenceFieldDto = FahEventRuleDao.queryReferenceFieldById(Long.parseLong(fieldNum));
                IGetValueHandle valueHandle = new ReferenceGetValueHandle(new ReferenceFieldConfig(evtReferenceFieldDto.getId(), "", evtReferenceFieldDto.getFieldName(), evtReferenceFieldDto.getCustomValue(), evtReferenceFieldDto.getFieldType(), evtReferenceFieldDto.getValueSource()));
                //生成SQL查询字段集合
                for (String field : valueHandle.compileFieldInfo()) {
                    String fieldFullNum = EventRuleUtils.getFieldFullNumByBillType(entityName, field);
                    String fieldFullNumAlias = fieldFullNum.replace(".", "_");
                    //生成分录规则ID->维度来源字段映射
                    bizDataGetValueFieldCfgMap.computeIfAbsent(eventRuleLineCfg.getId(), k -> new HashMap<>()).put(bizDimGetValueCfgDTO.getDimInnerId(), fieldFullNumAlias);
                    //往查询字段集合添加元素 eg:selectFieldNumMap=t_bd_material.id,t_bd_material.number->t_bd_material_id,t_bd_material_number}
                    selectFieldNumMap.put(field, Tuple.create(fieldFullNum, fieldFullNumAlias));
                }
                //生成动态取值维度ID->获取值处理器配置
                AutoSetValueHandle result = new AutoSetValueHandle(valueHandle, bizDimGetValueCfgDTO.getIndex());
                fieldHandle.computeIfAbsent(eventRuleLineCfg.getId(), k -> new HashMap<>()).put(bizDimGetValueCfgDTO.getDimInnerId(), result);
            }
            else {
                // Here the text value is itself the source field number, giving exactly one column
                // for the dimension.
                String fieldFullNum = EventRuleUtils.getFieldFullNumByBillType(entityName, fieldNum);
                String fieldFullNumAlias = fieldFullNum.replace(".", "_");
                //生成分录规则ID->维度来源字段映射
                bizDataGetValueFieldCfgMap.computeIfAbsent(eventRuleLineCfg.getId(), k -> new HashMap<>()).put(bizDimGetValueCfgDTO.getDimInnerId(), fieldFullNumAlias);
                //往查询字段集合添加元素 eg:selectFieldNumMap=t_bd_material.id,t_bd_material.number->t_bd_material_id,t_bd_material_number}
                selectFieldNumMap.put(fieldNum, Tuple.create(fieldFullNum, fieldFullNumAlias));
                //生成动态取值维度ID->获取值处理器配置
                fieldHandle.computeIfAbsent(eventRuleLineCfg.getId(), k -> new HashMap<>()).put(bizDimGetValueCfgDTO.getDimInnerId(), FahXLARuleModelUtil.getAutoSetValueHandleByModel(valueSetData, bizDimGetValueCfgDTO.getNumber(), bizDimGetValueCfgDTO.getIndex()));
            }
        }
    }

    public Map<Long, Map<Long, AutoSetValueHandle>> getFieldHandle() {
        return fieldHandle;
    }

    public BaseMutableArrayMapStorage<String, FieldAliasInfo> getFieldAliasInfos() {
        return fieldAliasInfos;
    }

    public String getSqlPrefix() {
        List<String> list = new LinkedList<>();
        // Empty until setFieldAliasInfoByAuto fills fieldAliasInfos. With query fields id and
        // entryentity.id, this gives "id f0,entryentity.id f1".
        for (FieldAliasInfo fieldAliasInfo : fieldAliasInfos) {
            list.add(fieldAliasInfo.getQueryFieldNumber() + " " + fieldAliasInfo.getAlias());
        }
        return StringUtils.join(list.toArray(), ",");
    }

    /**
     * 根据查询字段的数量及顺序，自动映射字段信息
     */
    public void setFieldAliasInfoByAuto() {
        int index = 0;
        for (Map.Entry<String, Tuple<String, String>> entry : selectFieldNumMap.entrySet()) {
            // Aliases are positional: the n-th select field gets alias f followed by n, and n as
            // both its read and write position. The info is named by the map key, while item1
            // supplies the full query field number.
            FieldAliasInfo info = new FieldAliasInfo(entry.getKey(), "f" + index);

            info.setReadPos(index);
            info.setWritePos(index);
            info.setQueryFieldNumber(entry.getValue().item1);
            fieldAliasInfos.add(info);
            index++;
        }

    }

    /**
     * SQL查询sql格式一定要调用当前方法
     */
    public String getSelect() {
        // With main key id, entry key entryentity.id and no rules added, this yields "id
        // id,entryentity.id entryentity_id".
        if (null == select) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirst = true;
            for (Tuple<String, String> fieldNumTuple : selectFieldNumMap.values()) {
                if (isFirst) {
                    isFirst = false;
                }
                else {
                    stringBuilder.append(",");
                }
                stringBuilder.append(fieldNumTuple.item1).append(" ").append(fieldNumTuple.item2);
            }
            select = stringBuilder.toString();
        }
        return select;
    }

    /**
     * 返回字段全名别名
     */
    public String getFieldFullNumAlias(Long genEvtLineRuleId, Long dimInnerId) {
        Map<Long, String> dimInnerIdFieldFullNumAliasMap = bizDataGetValueFieldCfgMap.get(genEvtLineRuleId);
        // Gives null for an unknown rule ID; the inner lookup also gives null for a dimension that
        // rule never registered.
        if (null == dimInnerIdFieldFullNumAliasMap) {
            return null;
        }
        return dimInnerIdFieldFullNumAliasMap.get(dimInnerId);
    }

    /**
     * 主数据主键字段名称
     */
    public String getPkField() {
        return pkField;
    }

    /**
     * 分录主键字段名称
     */
    public String getEntryPkField() {
        return entryPkField;
    }

    /**
     * 分录主键字段别名
     */
    public String getEntryPkFieldAlias() {
        return entryPkFieldAlias;
    }

    public String getOrderBy() {
        if (null == orderBy) {
            // For a plain bill or basic data type both keys are the same, so one ordering column
            // is enough; otherwise rows sort by main key, then by entry key.
            if (Objects.equals(pkField, entryPkField)) {
                orderBy = pkField;
            }
            else {
                orderBy = String.join(",", pkField, entryPkField);
            }
        }
        return orderBy;
    }

    @Override
    public String toString() {
        // fieldHandle and fieldAliasInfos are left out of this text.
        return "EventRuleLineCfgGroup{" +
                "entityName='" + entityName + '\'' +
                ", entryEntityName='" + entryEntityName + '\'' +
                ", selectFieldNumMap=" + selectFieldNumMap +
                ", pkField='" + pkField + '\'' +
                ", entryPkField='" + entryPkField + '\'' +
                ", entryPkFieldAlias='" + entryPkFieldAlias + '\'' +
                ", select='" + select + '\'' +
                ", orderBy='" + orderBy + '\'' +
                ", eventRuleLineCfgMap=" + eventRuleLineCfgMap +
                ", bizDataGetValueFieldCfgMap=" + bizDataGetValueFieldCfgMap +
                '}';
    }
}
