/*
 * Reads and writes accounting events and event-rule settings, using SQL on the
 * FAHCommonConstant.AI database route and the platform ORM helpers. Event headers and lines are
 * looked up by source-bill hash codes or header ids, and temporary lines can be copied into the
 * formal line table. Relation settings of a generation rule are read from fah_evt_gen_rule and
 * turned into FahEventTrackerConfig objects, with JSON details parsed per relation type. Reference
 * fields are stored as a reference row plus a value-set row linked through freffieldcfgid:
 * saveEvtReferenceFieldData replaces a rule's rows and the query methods read them back through a
 * join. Every method is static and keeps no state.
 */
package kd.fi.v2.fah.dao.event;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.event.BizDataStatusEnum;
import kd.fi.v2.fah.models.event.eventrule.EvtReferenceFieldDto;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationFieldMappingDto;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationPluginDto;
import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;

/**
 * 事件规则 Dao
 *
 */
public class FahEventRuleDao {

    /**
     * The eight placeholders are bound by position, so the arrays built in
     * saveEvtReferenceFieldData must keep this column order, with the value-set id last as
     * freffieldcfgid.
     */
    private static final String INSERT_T_FAH_REFERENCE_FIELD =
            "INSERT INTO t_fah_reference_field (fid, fname, fseq, fevtruleid, fevtlineid, fevtlinetypeid ,fbilltype, freffieldcfgid) VALUES(?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * 将临时事件分录复制到正式事件分录的sql
     */
    private static final String COPY_TO_FORMAL_LINE = "INSERT INTO t_fah_event_line (fentryid, fid, fseq, flinetypeid, fsourceentry, " +
            "fsrcbillentryid, fsrclineruleid, famount, fcurrencyid, fbizlinestatus) select fentryid, fid, fseq, flinetypeid, fsourceentry, " +
            "fsrcbillentryid, fsrclineruleid, famount, fcurrencyid, '" + BizDataStatusEnum.NO_NEED.getCode() + "' from t_fah_event_line_tmp where fid = ?";

    /**
     * 查询事件匹配、生成规则
     *
     * @param billType 单据类型
     */
    public static List<Object> queryMatchEventRuleIds(String billType) {
        // Only enabled rules whose group equals the bill type match; the keys come back newest
        // first by modifytime.
        QFilter qFilter = new QFilter("group", "=", billType);
        qFilter.and("enable", "=", "1");
        return QueryServiceHelper.queryPrimaryKeys("fah_evt_gen_rule", qFilter.toArray(), "modifytime desc", -1);
    }

    /**
     * 更新事件头状态
     */
    public static int[] updateEventHeadStatus(String table, String column, List<Object[]> params) {
        // Table and column are joined into the SQL text, so only the values are bound; each params
        // array must be ordered {new value, header fid} to fit the two placeholders.
        String updateSql = "update " + table + " set " + column + " = ? where fid = ?";
        return DB.executeBatch(FAHCommonConstant.AI, updateSql, params);
    }

    /**
     * 根据单据hashcode批量查询事件数据
     */
    public static DataSet getEventData(List<Object> hashCodeList) {
        // Only headers with fstatus "4" are returned; the caller owns the returned DataSet and
        // must close it.
        SqlBuilder sb = new SqlBuilder();
        sb.append(
                "select fid,fhashcode,fhashcodecomp,fsrc_billtype,fsrc_billid,fpositiveeffestatus,freverseflag,fcustomflag from t_fah_event_header where ");
        sb.appendIn("fhashcode", hashCodeList);
        sb.append(" and fstatus = ?", "4");
        return DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb);
    }

    /**
     * 根据fid查询分录是否启用，key-fid,value-fenable
     */
    public static Map<Long, Boolean> getEvtDataEnable(List<Long> lineTypeIdList, String tableName) {
        // The table name is joined into the SQL text, so the same lookup serves any table with fid
        // and fenable columns.
        SqlBuilder sb = new SqlBuilder();
        sb.append("select fid,fenable from ");
        sb.append(tableName);
        sb.append(" where ");
        sb.appendIn("fid", lineTypeIdList.toArray());
        // If a fid came back twice, the later row would overwrite the earlier entry; the try block
        // closes the DataSet before the map is returned.
        Map<Long, Boolean> fidToEnableMap = new HashMap<>(lineTypeIdList.size());
        try (DataSet dataset = DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb)) {
            while (dataset.hasNext()) {
                Row row = dataset.next();
                fidToEnableMap.put(row.getLong("fid"), row.getBoolean("fenable"));
            }
        }
        return fidToEnableMap;
    }

    /**
     * 根据单据hashid查询事件分录数据
     */
    public static DataSet getEventLineData(List<Object> hashCodeList) {
        // Unlike getEventData, no status filter is applied, so lines of headers in any status are
        // returned; the caller must close the DataSet.
        SqlBuilder sb = new SqlBuilder();
        sb.append(
                "select a.fid,a.fentryid,a.fhashcode,a.fhashcodecomp,a.ffieldnumber,a.fsrcbillentryid,a.fcustomflag from t_fah_event_line a where ");
        sb.appendIn("a.fhashcode", hashCodeList);
        return DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb);
    }

    /**
     * 查询事件
     */
    public static DataSet queryEvtHeads(Collection<Long> evtHeadIds) {
        // Filters by header id rather than hash code and also keeps only fstatus "4" rows; the
        // caller closes the DataSet.
        SqlBuilder sb = new SqlBuilder();
        sb.append("select fid,fsrc_billtype,fsrc_billid,fruleid,fsourceentry,fsourceentryid from t_fah_event_header where ");
        sb.appendIn("fid", evtHeadIds.toArray());
        sb.append("and fstatus = ?", "4");
        return DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sb);
    }

    /**
     * 删除事件分录及异常数据
     */
    public static void deleteEvtLineAndErr(Collection<Long> evtHeadIds) {
        // Formal lines and temporary lines of the same headers are removed in two separate
        // statements; if the second fails, the first has already run.
        SqlBuilder sb = new SqlBuilder();
        sb.append("delete from t_fah_event_line where ");
        sb.appendIn("fid", evtHeadIds.toArray());
        DB.execute(FAHCommonConstant.AI, sb);

        SqlBuilder sbErr = new SqlBuilder();
        sbErr.append("delete from t_fah_event_line_tmp where ");
        sbErr.appendIn("fid", evtHeadIds.toArray());
        DB.execute(FAHCommonConstant.AI, sbErr);
    }

    /**
     * 将临时事件分录复制到正式事件分录
     */
    public static void copyDataToFormalLine(List<Object[]> fidList) {
        // A null or empty list returns early, so no empty batch reaches the database.
        if (CollectionUtils.isEmpty(fidList)) {
            return;
        }
        // Each param array carries one header fid. Copied lines get fbizlinestatus fixed to the
        // NO_NEED code, and the temp rows are left in place. This runs on the AI route, where the
        // event line tables are.
        DB.executeBatch(FAHCommonConstant.AI, COPY_TO_FORMAL_LINE, fidList);
    }


    /**
     * 判断指定的会计事件规则与分录类型是否配置了关联关系
     *
     * @param evtRuleId   事件规则主键
     * @param lineTypeId  事件规则分录类型主键
     * @return 是否存在关联关系
     */
    public static boolean checkEvtLineWithRelation(Long evtRuleId, Long lineTypeId) {
        // A null id on either side means false without a query; otherwise true only when at least
        // one matched row has a recognised relation type.
        if (null != evtRuleId && null != lineTypeId) {
            Map<Long, List<FahEventTrackerConfig>> result = queryEvtRelationInfo(evtRuleId, lineTypeId);
            return !result.isEmpty();

        }
        return false;
    }

    /**
     * 查询某个会计事件已配置的关联关系, 未配置或不存在时返回空map
     *
     * @param evtRuleId   事件规则主键
     * @param lineTypeId  事件规则分录类型主键, 可选的, 为null时查所有分录关联
     * @return map, key为事件规则分录行类型主键, value为该行配置的关联信息
     */
    public static Map<Long, List<FahEventTrackerConfig>> queryEvtRelationInfo(Long evtRuleId, Long lineTypeId) {
        // A null rule id skips the query and gives the shared immutable empty map.
        if (null != evtRuleId) {
            QFilter qFilter = new QFilter("id", "=", evtRuleId);
            if (null != lineTypeId) {
                // With a line type, only joined rows of that line type match; without it, every
                // line of the rule is read.
                qFilter.and(new QFilter("evtrule_line.entry_linetype", "=", lineTypeId));
            }
            DynamicObjectCollection collection = QueryServiceHelper.query(
                    "fah_evt_gen_rule",
                    "id evtrule,evtrule_line.entry_linetype linetype,evtrule_line.relationentity.evtrule_rel evtrule_rel,evtrule_line.relationentity.billtype_rel billtype_rel,evtrule_line.relationentity.relationtype relationtype,evtrule_line.relationentity.relationdetails relationdetails",
                    qFilter.toArray()
            );
            // Each result row is one relation entry of one rule line, so a rule with two relations
            // on the same line yields two rows.
            if (null != collection && !collection.isEmpty()) {
                Map<Long, List<FahEventTrackerConfig>> result = new HashMap<>(collection.size());
                for (DynamicObject row : collection) {
                    Long evtRule = row.getLong("evtrule");
                    Long lineType = row.getLong("linetype");
                    String billTypeRel = row.getString("billtype_rel");
                    // Rows whose relation type code does not map to an enum value are skipped; if
                    // every row is skipped the method returns an empty but mutable HashMap.
                    EvtRelationEnum relationType = EvtRelationEnum.getEnum(row.getString("relationtype"));
                    if (null != relationType) {
                        FahEventTrackerConfig trackerConfig = new FahEventTrackerConfig(
                                lineType, evtRule, billTypeRel, relationType
                        );
                        // Only BILL_FIELD and PLUGIN relations carry JSON details; any other type
                        // keeps the config with no details attached.
                        if (EvtRelationEnum.BILL_FIELD == relationType) {
                            String relationDetails = row.getString("relationdetails");
                            // An empty details string leaves the mapping DTO unset instead of
                            // failing the parse.
                            if (StringUtils.isNotEmpty(relationDetails)) {
                                // 字段映射关系
                                EvtRuleRelationFieldMappingDto mappingDto = JSON.parseObject(
                                        relationDetails, EvtRuleRelationFieldMappingDto.class
                                );
                                trackerConfig.setFieldMappingDto(mappingDto);
                            }
                        } else if (EvtRelationEnum.PLUGIN == relationType) {
                            String relationDetails = row.getString("relationdetails");
                            if (StringUtils.isNotEmpty(relationDetails)) {
                                // 查询插件
                                EvtRuleRelationPluginDto pluginDto = JSON.parseObject(
                                        relationDetails, EvtRuleRelationPluginDto.class
                                );
                                trackerConfig.setPluginDto(pluginDto);
                            }
                        }
                        // Grouped by line type: two rule lines of the same line type, each with
                        // one relation, end up as a two-item list under that single key.
                        result.computeIfAbsent(lineType, v -> new ArrayList<>()).add(trackerConfig);
                    }
                }
                return result;
            }
        }
        return Collections.emptyMap();
    }

    /**
     * 查询某个会计事件已配置的关联关系, 未配置或不存在时返回空map
     *
     * @param evtRuleId   事件规则主键
     * @return map, key为事件规则分录行主键, value为该行配置的关联信息
     */
    public static Map<Long, List<FahEventTrackerConfig>> queryEvtRelationInfo(Long evtRuleId) {
        // Same reading as the two-argument overload, but with no line-type filter and with the
        // rule line id also selected.
        if (null != evtRuleId) {
            QFilter qFilter = new QFilter("id", "=", evtRuleId);
            DynamicObjectCollection collection = QueryServiceHelper.query(
                    "fah_evt_gen_rule",
                    "id evtrule,evtrule_line.entry_linetype linetype,evtrule_line.relationentity.evtrule_rel evtrule_rel," +
                            "evtrule_line.relationentity.billtype_rel billtype_rel,evtrule_line.relationentity.relationtype relationtype," +
                            "evtrule_line.relationentity.relationdetails relationdetails,evtrule_line.id lineid",
                    qFilter.toArray()
            );
            // Null collection, empty result and null rule id all give the immutable empty map.
            if (null != collection && !collection.isEmpty()) {
                Map<Long, List<FahEventTrackerConfig>> result = new HashMap<>(collection.size());
                for (DynamicObject row : collection) {
                    Long evtRule = row.getLong("evtrule");
                    Long lineType = row.getLong("linetype");
                    String billTypeRel = row.getString("billtype_rel");
                    // The line id becomes the map key, so two lines sharing a line type stay in
                    // separate lists.
                    Long lineId = row.getLong("lineid");
                    // Unrecognised relation type codes are dropped, as in the two-argument
                    // overload.
                    EvtRelationEnum relationType = EvtRelationEnum.getEnum(row.getString("relationtype"));
                    if (null != relationType) {
                        FahEventTrackerConfig trackerConfig = new FahEventTrackerConfig(
                                lineType, evtRule, billTypeRel, relationType
                        );
                        // BILL_FIELD details are parsed as a field mapping and PLUGIN details as a
                        // plugin descriptor; other types keep only the base config.
                        if (EvtRelationEnum.BILL_FIELD == relationType) {
                            String relationDetails = row.getString("relationdetails");
                            if (StringUtils.isNotEmpty(relationDetails)) {
                                // 字段映射关系
                                EvtRuleRelationFieldMappingDto mappingDto = JSON.parseObject(
                                        relationDetails, EvtRuleRelationFieldMappingDto.class
                                );
                                trackerConfig.setFieldMappingDto(mappingDto);
                            }
                        } else if (EvtRelationEnum.PLUGIN == relationType) {
                            String relationDetails = row.getString("relationdetails");
                            if (StringUtils.isNotEmpty(relationDetails)) {
                                // 查询插件
                                EvtRuleRelationPluginDto pluginDto = JSON.parseObject(
                                        relationDetails, EvtRuleRelationPluginDto.class
                                );
                                trackerConfig.setPluginDto(pluginDto);
                            }
                        }
                        // The config still records the line type, while the key is the line id; a
                        // caller can get both from one entry.
                        result.computeIfAbsent(lineId, v -> new ArrayList<>()).add(trackerConfig);
                    }
                }
                return result;
            }
        }
        return Collections.emptyMap();
    }


    /**
     * 根据参照字段配置ID查询 EvtReferenceFieldDto
     *
     * @param id 参照字段配置ID
     */
    public static EvtReferenceFieldDto queryReferenceFieldById(Long id) {
        // A null id returns null without a query, and so does an id with no joined rows.
        if (null != id) {
            // The WHERE clause matches the value-set fid, which is the id stored in the reference
            // row's freffieldcfgid.
            String sql = "select tr.fid, tr.fname, tr.fevtlineid,tr.fevtruleid, tr.fevtlinetypeid, tr.fseq, tr.fbilltype, tv.foutputdatatype ftype,"
                    + "tv.ftextvalue fvaluesourcedesc,tv.fexpressionvalue fcustomvalue,tv.frefbaseprop,tv.fassistprop,tv.fid fdynextfldvalsetid "
                    + "from t_fah_reference_field tr join t_fah_dynextfld_valset tv on tr.freffieldcfgid = tv.fid "
                    + "WHERE tv.fid=?";
            Object[] params = new Object[]{id};
            try (DataSet dataSet = DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sql, params).orderBy(
                    new String[]{"fevtlineid asc", "fseq asc"});) {
                // Only the first row after sorting by line id then seq is converted; any further
                // matches are ignored.
                if (dataSet.hasNext()) {
                    return converEvtReferenceFieldDto(dataSet.next());
                }
            }
        }
        return null;
    }

    /**
     * Copies the reference-row columns plus the joined value-set id and custom expression; the
     * other selected columns (ftype, fvaluesourcedesc, frefbaseprop, fassistprop) are not read
     * into the DTO.
     */
    private static EvtReferenceFieldDto converEvtReferenceFieldDto(Row row) {
        EvtReferenceFieldDto fieldDto = new EvtReferenceFieldDto();
        fieldDto.setId(row.getLong("fid"));
        fieldDto.setDynExtFldValSetId(row.getLong("fdynextfldvalsetid"));
        fieldDto.setFieldName(row.getString("fname"));
        fieldDto.setEvtLineTypeId(row.getLong("fevtlinetypeid"));
        fieldDto.setEvtLineId(row.getLong("fevtlineid"));
        fieldDto.setEvtRuleId(row.getLong("fevtruleid"));
        fieldDto.setSeq(row.getInteger("fseq"));
        fieldDto.setSrcBillType(row.getString("fbilltype"));
        fieldDto.setCustomValue(row.getString("fcustomvalue"));
        return fieldDto;
    }

    /**
     * 根据规则ID查询事件定义所有参照字段
     *
     * @param evtRuleId  事件规则主键
     * @param lineTypeId 分录类型主键
     * @return List<EvtReferenceFieldDto> 专用的传输类对象
     */
    public static List<EvtReferenceFieldDto> queryReferenceFieldByEvtRule(Long evtRuleId, Long lineTypeId) {
        // A null rule id gives the immutable empty list; otherwise the returned list is mutable,
        // and it is empty when nothing matches.
        if (null != evtRuleId) {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(
                    "select tr.fid, tr.fname, tr.fevtlineid,tr.fevtruleid, tr.fevtlinetypeid, tr.fseq, tr.fbilltype, tv.foutputdatatype ftype,"
                            + "tv.ftextvalue fvaluesourcedesc,tv.fexpressionvalue fcustomvalue,tv.frefbaseprop,tv.fassistprop,tv.fid fdynextfldvalsetid "
                            + "from t_fah_reference_field tr join t_fah_dynextfld_valset tv on tr.freffieldcfgid = tv.fid "
                            + "WHERE tr.fevtruleid=?");
            Object[] params;
            // With a line type, rows whose fevtlineid is 0 are kept beside rows of that line type,
            // and the parameters grow to two to fit the extra placeholder.
            if (null != lineTypeId) {
                sqlBuilder.append("and (tr.fevtlineid =0 or tr.fevtlinetypeid =?)");
                params = new Object[]{evtRuleId, lineTypeId};
            } else {
                params = new Object[]{evtRuleId};
            }
            List<EvtReferenceFieldDto> result = new ArrayList<>(16);

            // 按行和顺序排序
            try (DataSet dataSet = DB.queryDataSet(FahEventRuleDao.class.getName(), FAHCommonConstant.AI, sqlBuilder.toString(), params)
                    .orderBy(new String[]{"fevtlineid asc", "fseq asc"});) {
                // Rows arrive sorted by the in-memory orderBy, so DTOs of the same line are
                // contiguous and in seq order.
                for (Row row : dataSet) {
                    EvtReferenceFieldDto fieldDto = converEvtReferenceFieldDto(row);
                    result.add(fieldDto);
                }
            }
            return result;
        }
        return Collections.emptyList();
    }

    /**
     * 生成事件生成器的参照字段基础信息
     */
    public static void saveEvtReferenceFieldData(long evtRuleId, List<EvtReferenceFieldDto> dataList) {
        // A zero rule id returns before the deletes, so no existing rows of any rule are touched.
        if (evtRuleId == 0) {
            return;
        }

        // Value-set rows must go first: their ids are found through the reference rows, and
        // deleting the reference rows first would leave the value sets unreachable.
        SqlBuilder deleteValSetSql = new SqlBuilder();
        deleteValSetSql.append("DELETE from t_fah_dynextfld_valset where fid in (select freffieldcfgid FROM t_fah_reference_field WHERE fevtruleid =?)", evtRuleId);
        DB.execute(FAHCommonConstant.AI, deleteValSetSql);

        // After both deletes the rule has no reference fields, so the inserts below replace the
        // whole set rather than merging into it.
        SqlBuilder deleteRefFieldSql = new SqlBuilder();
        deleteRefFieldSql.append("DELETE FROM t_fah_reference_field WHERE fevtruleid =?", evtRuleId);
        DB.execute(FAHCommonConstant.AI, deleteRefFieldSql);

        // An empty list therefore just clears the rule's reference fields.
        if (!dataList.isEmpty()) {
            List<Object[]> paramsList = new ArrayList<>(dataList.size());
            List<DynamicObject> valSetDyns = new ArrayList<>(dataList.size());
            for (int i = 0; i < dataList.size(); i++) {
                EvtReferenceFieldDto fieldDto = dataList.get(i);
                // DTOs lacking either id are skipped, so both rows of a pair are written or
                // neither; three DTOs with one zero id give two value sets and two reference rows.
                if (fieldDto.getId() == 0 || fieldDto.getDynExtFldValSetId() == 0) {
                    continue;
                }
                // 插入动态属性表
                DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("fah_dyn_extfld_val");
                // The value-set id is reused as its own branch id, and the same id is written to
                // freffieldcfgid below, which links the pair for the query joins.
                obj.set("id", fieldDto.getDynExtFldValSetId());
                obj.set("branchid", fieldDto.getDynExtFldValSetId());
                // The remaining attributes get fixed zero or single-space values; only the extract
                // type and the custom expression come from the DTO.
                obj.set("dynextfldid", 0L);
                obj.set("ruleid", 0L);
                obj.set("branchseq", 0);
                obj.set("groupseq", 0);
                obj.set("mappinggroupid", 0);
                obj.set("asstactid", 0L);
                obj.set("filterruledata", " ");
                // The REFERENCE_FIELD extract code is stored as a string, since getvaluetype takes
                // its text form.
                obj.set("getvaluetype", String.valueOf(ExtractTypeEnum.REFERENCE_FIELD.getCode()));
                obj.set("expressionvalue", fieldDto.getCustomValue());
                valSetDyns.add(obj);
                // 插入参照字段
                Object[] param = new Object[8];
                param[0] = fieldDto.getId();
                param[1] = fieldDto.getFieldName();
                param[2] = fieldDto.getSeq();
                // The rule id comes from the argument rather than the DTO, so every inserted row
                // belongs to the rule whose rows were just deleted.
                param[3] = evtRuleId;
                param[4] = fieldDto.getEvtLineId();
                param[5] = fieldDto.getEvtLineTypeId();
                param[6] = fieldDto.getSrcBillType();
                param[7] = fieldDto.getDynExtFldValSetId();
                paramsList.add(param);
            }
            // Value sets are saved through the ORM before the reference rows are inserted by raw
            // batch SQL; the two writes are separate calls.
            SaveServiceHelper.save(valSetDyns.toArray(new DynamicObject[0]));
            DB.executeBatch(FAHCommonConstant.AI, INSERT_T_FAH_REFERENCE_FIELD, paramsList);
        }
    }
}
