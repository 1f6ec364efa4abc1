/*
 * Reads the event-registration table fah_regbill and gives callers per-bill-type settings: org
 * field, status field, allowed status values, date field and enable flag. It also supplies
 * tree-building data, enable-status updates and a write-back plugin lookup. Query rows come back
 * flat, one per key-field entry row, and batchDoToDto groups them into one DTO per source bill
 * type. batchQueryRegBillByBillType keeps those DTOs in a per-thread map, and queryAllEnableInfo
 * also fills that map, so later lookups on the same thread skip the database. Most single and
 * batch lookup helpers route through that method. The two tree methods only fill maps passed in by
 * the caller.
 */
package kd.fi.v2.fah.dao.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.FormBuilderConstant;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.dto.FahRegBillDTO;
import kd.fi.v2.fah.dto.FahRegBillEntryDTO;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 事件登记的单据操作
 *
 */
public class FahRegBillDao {


    /**
     * Algo key passed to both queryDataSet calls in the tree-building methods.
     */
    private static final String algoKey = "kd.fi.v2.fah.dao.event.RegBillDao";

    /**
     * Key of the per-thread map from bill type to DTO. A cached DTO with a null srcBillType marks
     * a type already looked up and found unregistered.
     */
    private static final String THREAD_CACHE_KEY = FahRegBillDao.class.getSimpleName() + ".FahRegBillDTOAndFahRegBillEntryDTO";

    private static Map<String, FahRegBillDTO> getDtoThreadCache() {
        // Returns the map stored in ThreadCache under THREAD_CACHE_KEY, built with HashMap::new
        // when absent. Callers change it in place, so their entries are seen by later lookups on
        // the same thread.
        return ThreadCache.get(THREAD_CACHE_KEY, HashMap::new);
    }

    // 批量查询的selectProperties
    private static final String[] selectField = {"id",
            "enable",
            "srcbilltype",
            "srcapp",
            "srcbillorgfield",
            "srcbillstatusfield",
            "writebackplugin",
            "keyfieldentry.srcbillstatusval",
            "keyfieldentry.srcbilldatefieldnum",
            "keyfieldentry.evtstatusfieldnum"};


    /**
     * 批量执行查询系统登记信息表
     *
     * @param filters 附带查询条件
     * @return 查询到的系统登记信息表结果集
     */
    private static DynamicObjectCollection batchQueryRegBillInfo(QFilter[] filters) {
        // Because the keyfieldentry columns are selected, the result has one row per entry row, so
        // a bill type with two entry rows appears on two rows.
        return QueryServiceHelper.query("fah_regbill", StringUtils.join(selectField, ","), filters);
    }

    /**
     * 查询到的系统登记信息表结果集
     *
     * @param doCollection 查询到的系统登记信息表结果集
     * @return key为单据类型，value为对应的系统登记信息dto
     */
    private static Map<String, FahRegBillDTO> batchDoToDto(DynamicObjectCollection doCollection) {
        // The capacity is the row count, which can exceed the number of distinct bill types.
        Map<String, FahRegBillDTO> billToDTO = new HashMap<>(doCollection.size());
        for (DynamicObject regBillDo : doCollection) {
            // Only the first row of a bill type builds the DTO, so header values such as id and
            // enable come from that row. Example: rows (X, status A) and (X, status B) give one
            // DTO for X whose entry list is [A, B].
            FahRegBillDTO fahRegBillDTO = billToDTO.computeIfAbsent(regBillDo.getString("srcbilltype"), btKey -> {
                FahRegBillDTO newDTO = new FahRegBillDTO();
                newDTO.setId(regBillDo.getLong("id"));
                newDTO.setEnable(regBillDo.getString("enable"));
                newDTO.setSrcBillType(regBillDo.getString("srcbilltype"));
                newDTO.setSrcAppId(regBillDo.getString("srcapp"));
                newDTO.setSrcBillOrgField(regBillDo.getString("srcbillorgfield"));
                newDTO.setSrcBillStatusField(regBillDo.getString("srcbillstatusfield"));
                newDTO.setWriteBackPlugin(regBillDo.getString("writebackplugin"));

                List<FahRegBillEntryDTO> entry = new ArrayList<>(2);
                newDTO.setEntry(entry);

                return newDTO;
            });

            // Every row adds exactly one entry. As a result, each DTO built here holds at least
            // one entry, in row order.
            FahRegBillEntryDTO entryDTO = new FahRegBillEntryDTO(regBillDo.getString("keyfieldentry.srcbillstatusval"),
                    regBillDo.getString("keyfieldentry.srcbilldatefieldnum"),
                    regBillDo.getString("keyfieldentry.evtstatusfieldnum"));

            fahRegBillDTO.addEntryDTO(entryDTO);
        }
        return billToDTO;
    }

    /**
     * 根据原始单据类型查询系统登记信息
     *
     * @param billTypes 原始单据类型id
     * @return 系统登记信息表结果集对应的FahRegBillDTOList
     */
    public static List<FahRegBillDTO> batchQueryRegBillByBillType(Collection<String> billTypes) {
        // Null or empty input returns a fresh empty list without touching the thread cache.
        if (billTypes == null || billTypes.isEmpty()) {
            return new ArrayList<>(2);
        }
        Map<String, FahRegBillDTO> regBillDtoCache = getDtoThreadCache();

        List<FahRegBillDTO> dtoList = new ArrayList<>(billTypes.size());
        List<String> notInCacheBillTypes = new ArrayList<>(billTypes.size());

        for (String billType : billTypes) {
            // A hit with a null srcBillType is an "unregistered" placeholder: it is neither
            // queried again nor returned.
            FahRegBillDTO fahRegBillDTO = regBillDtoCache.get(billType);
            if (fahRegBillDTO == null) {
                notInCacheBillTypes.add(billType);
            } else if (fahRegBillDTO.getSrcBillType() != null) {
                dtoList.add(fahRegBillDTO);
            }
        }

        if(!notInCacheBillTypes.isEmpty()) {
            // The filter uses the whole billTypes collection, but only the types in
            // notInCacheBillTypes are then read out of the result.
            DynamicObjectCollection dtos = batchQueryRegBillInfo(new QFilter[]{new QFilter("srcbilltype", "in", billTypes)});

            // When nothing is found, the result holds only the cache hits gathered above.
            if (dtos == null || dtos.isEmpty()) {
                for (String notInCacheBillType : notInCacheBillTypes) {
                    // Types with no registration are cached as an empty DTO, so a later call for
                    // the same type on this thread is not queried again; the empty DTO is not
                    // returned.
                    regBillDtoCache.put(notInCacheBillType, new FahRegBillDTO());
                }
                return dtoList;
            }

            Map<String, FahRegBillDTO> billTypeToDto = batchDoToDto(dtos);

            // Handled like an empty query result: every missing type gets a placeholder.
            if (billTypeToDto.isEmpty()) {
                for (String notInCacheBillType : notInCacheBillTypes) {
                    regBillDtoCache.put(notInCacheBillType, new FahRegBillDTO());
                }
                return dtoList;
            }

            // Example: billTypes is [A, B, C], A is cached with a real DTO, B is cached as a
            // placeholder, and C is not cached. If C is registered, the result is [A, C] and C is
            // cached. Cache hits always come before newly loaded types, so the order can differ
            // from the input order.
            for (String notInCacheBillType : notInCacheBillTypes) {
                FahRegBillDTO fahRegBillDTO = billTypeToDto.get(notInCacheBillType);

                if (fahRegBillDTO == null) {
                    regBillDtoCache.put(notInCacheBillType, new FahRegBillDTO());
                    continue;
                }

                dtoList.add(fahRegBillDTO);
                // The same DTO instance is both returned and cached, so a caller that changes it
                // also changes what later lookups on this thread get.
                regBillDtoCache.put(notInCacheBillType, fahRegBillDTO);
            }
        }

        return dtoList;
    }

    /**
     * 根据id批量查询系统登记信息（id、原始单据类型、启用状态）
     *
     * @param ids 系统登记信息表中的多个id
     * @return key为系统登记信息表中的id，value为对应的系统登记信息
     */
    public static Map<Object, DynamicObject> queryBillInfoByIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return new HashMap<>(2);
        }
        QFilter filter = new QFilter("id", "in", ids);
        // Returns a map from id to an object that carries only id, srcbilltype and enable; ids
        // with no record are simply absent.
        return BusinessDataServiceHelper.loadFromCache("fah_regbill", "id,srcbilltype,enable", filter.toArray());
    }

    /**
     * 查询所有启用的登记信息
     *
     * @return 系统登记信息表结果集对应的FahRegBillDTOList
     */
    public static List<FahRegBillDTO> queryAllEnableInfo() {
        // Always queries the database. The thread cache is written afterwards but never read here.
        DynamicObjectCollection regBillCol = batchQueryRegBillInfo(new QFilter[]{new QFilter("enable", "=", "1")});

        Map<String, FahRegBillDTO> billToDtoMap = batchDoToDto(regBillCol);

        if (billToDtoMap.isEmpty()) {
            return new ArrayList<>(2);
        }

        Map<String, FahRegBillDTO> dtoThreadCache = getDtoThreadCache();
        // Adds every enabled type to the thread cache, replacing earlier entries for the same
        // types. Disabled types and earlier placeholders for unregistered types are left as they
        // were.
        dtoThreadCache.putAll(billToDtoMap);

        return new ArrayList<>(billToDtoMap.values());
    }

    /**
     * 获取系统登记表中登记的所有原始单据类型id
     *
     * @return 系统登记表中登记的所有原始单据类型id
     */
    public static Set<String> getRegBillNumbers() {
        Set<String> billTypes = new HashSet<>(16);

        // Only enabled registrations count, because the list comes from queryAllEnableInfo.
        List<FahRegBillDTO> fahRegBillDTOS = queryAllEnableInfo();

        for (FahRegBillDTO dto : fahRegBillDTOS) {
            billTypes.add(dto.getSrcBillType());
        }
        return billTypes;
    }

    /**
     * 获取原始单据的树形节点
     *
     */
    public static void getNormalBillTreeNode(Map<String, Map<String, String>> cloudAndAppMap, Map<String, Map<String, String>> bizAppAndEntityMap, Map<String, List<String>> baseDataInfo) {
        // Excludes registrations under BIZ_APP_ID; getEvtBillTreeNode builds those.
        QFilter appFilter = new QFilter("srcapp", "<>", FormBuilderConstant.BIZ_APP_ID);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // Sorted by cloud name, app name and bill name, so the LinkedHashMaps filled below keep
        // that display order.
        try (DataSet objects = QueryServiceHelper.queryDataSet(algoKey, "fah_regbill", "srcbilltype.id, srcbilltype.name, srcapp.id, srcapp.name, srcapp.bizcloud.id, srcapp.bizcloud.name", new QFilter[]{appFilter, enableFilter}, "srcapp.bizcloud.name,srcapp.name,srcbilltype.name")) {
            for (Row row : objects) {
                String cloudId = row.getString("srcapp.bizcloud.id");
                // Rows without a cloud are skipped completely, so their app and bill never reach
                // any of the three maps.
                if (null == cloudId) {
                    continue;
                }
                String appId = row.getString("srcapp.id");
                // putIfAbsent keeps the first app name seen for an id. The bill entry below uses
                // put, so a repeated bill id keeps its last name.
                cloudAndAppMap.computeIfAbsent(cloudId, v -> new LinkedHashMap<>()).putIfAbsent(appId, row.getString("srcapp.name"));
                bizAppAndEntityMap.computeIfAbsent(appId, v -> new LinkedHashMap<>()).put(row.getString("srcbilltype.id"), row.getString("srcbilltype.name"));
                // The cloud id and the app id share one map in baseDataInfo, each pointing to its
                // bill type ids. Lists are not deduplicated, so a repeated bill id is added twice.
                baseDataInfo.computeIfAbsent(cloudId, v -> new ArrayList<>()).add(row.getString("srcbilltype.id"));
                baseDataInfo.computeIfAbsent(appId, v -> new ArrayList<>()).add(row.getString("srcbilltype.id"));
            }
        }
    }

    /**
     * 生成对应的树形节点
     */
    private static TreeNode createTreeNode(String parentId, String id, String name, boolean isOpened) {
        // The caller decides whether the node is a leaf and attaches its children.
        TreeNode node = new TreeNode();
        node.setParentid(parentId);
        node.setId(id);
        node.setText(name);
        node.setIsOpened(isOpened);
        return node;
    }

    /**
     * 获取事件单据的树形节点
     *
     */
    public static void getEvtBillTreeNode(Map<String, TreeNode> eventGroupMap, Map<String, List<String>> baseDataInfo) {
        // Only registrations under BIZ_APP_ID, which are event bills, are read here.
        QFilter appFilter = new QFilter("srcapp", "=", FormBuilderConstant.BIZ_APP_ID);
        QFilter enableFilter = new QFilter("enable", "=", "1");
        Set<String> regEventClassNumber = new HashSet<>();
        try (DataSet objects = QueryServiceHelper.queryDataSet(algoKey, "fah_regbill", "srcbilltype.id", new QFilter[]{appFilter, enableFilter}, null)) {
            for (Row object : objects) {
                // Removes the "fah_e_" prefix to get the event class number; for example,
                // "fah_e_abc" becomes "abc". The id must be at least as long as the prefix,
                // otherwise substring throws StringIndexOutOfBoundsException.
                regEventClassNumber.add(object.getString("srcbilltype.id").substring("fah_e_".length()));
            }
        }

        // Keeps only data models whose number was found above and that also pass the
        // latestversion, status and appversion conditions.
        QFilter qfilter = new QFilter("number", "in", regEventClassNumber)
                .and(new QFilter("latestversion", "=", "1"))
                .and(new QFilter("status", "=", "C"))
                .and(new QFilter("appversion", "=", "1"));
        // Ordered by group and then name, so each group node receives its children in name order.
        try (DataSet eventClasses = QueryServiceHelper.queryDataSet(algoKey, "fah_ext_datamodel", "number,name,group.id,group.name", qfilter.toArray(), "group,name")) {
            for (Row eventClass : eventClasses) {
                String groupId = eventClass.getString("group.id");
                String groupName = eventClass.getString("group.name");
                // One collapsed group node is created per group id, under BIZ_APP_ID. Later rows
                // in the same group reuse that node.
                TreeNode groupNode = eventGroupMap.computeIfAbsent(groupId, v -> createTreeNode(FormBuilderConstant.BIZ_APP_ID, groupId, groupName, false));
                // The event node id is the table name derived from the number, not the number
                // itself.
                String eventId = DataModelDaoImpl.getTableName(eventClass.getString("number"));
                String eventName = eventClass.getString("name");
                TreeNode eventNode = createTreeNode(groupId, eventId, eventName, false);
                eventNode.setLeaf(true);
                groupNode.addChild(eventNode);
                // Each event id is recorded three times: under its group, under BIZ_APP_ID and
                // under CLOUD_FI_ID.
                baseDataInfo.computeIfAbsent(groupId, v -> new ArrayList<>()).add(eventId);
                baseDataInfo.computeIfAbsent(FormBuilderConstant.BIZ_APP_ID, v -> new ArrayList<>()).add(eventId);
                baseDataInfo.computeIfAbsent(FormBuilderConstant.CLOUD_FI_ID, v -> new ArrayList<>()).add(eventId);
            }
        }
    }

    /**
     * 查询原始单据可允许的单据状态
     *
     * @param billType 原始单据类型
     * @return Tuple, key:原始单据状态字段，value:允许的单据状态
     */
    public static Tuple<String, List<String>> queryAllowBillStatus(String billType) {
        // A blank status field with an empty list means "nothing registered".
        if (billType == null || billType.isEmpty()) {
            return new Tuple<>("", new ArrayList<>(2));
        }

        List<FahRegBillDTO> fahRegBillDTOS = batchQueryRegBillByBillType(Collections.singleton(billType));
        if (fahRegBillDTOS.isEmpty()) {
            return new Tuple<>("", new ArrayList<>(2));
        }

        FahRegBillDTO fahRegBillDTO = fahRegBillDTOS.get(0);
        // Status values are returned one per entry row, in query row order.
        return new Tuple<>(fahRegBillDTO.getSrcBillStatusField(), fahRegBillDTO.getEntry().stream().map(FahRegBillEntryDTO::getSrcBillStatusVal).collect(Collectors.toList()));
    }

    /**
     * 获取原始单据类型登记的单据状态 billType:status
     *
     * @param billTypes 原始单据类型
     * @return 原始单据类型登记的单据状态 billType:status
     */
    public static Map<String, List<String>> getBillType2Status(Collection<String> billTypes) {
        List<FahRegBillDTO> regBillDTOs = batchQueryRegBillByBillType(billTypes);

        // Collectors.toMap without a merge function throws IllegalStateException on a repeated
        // key. So a type listed twice in billTypes, which is also returned twice, makes this call
        // fail. Unregistered types are missing from the map.
        return regBillDTOs.stream().collect(Collectors.toMap(FahRegBillDTO::getSrcBillType,
                dto -> dto.getEntry().stream().map(FahRegBillEntryDTO::getSrcBillStatusVal).collect(Collectors.toList())));
    }

    /**
     * 查询原始单据单据日期
     *
     * @param srcBillType 原始单据类型id
     * @return 单据日期
     */
    public static String querySrcDate(String srcBillType) {
        if (srcBillType == null || srcBillType.isEmpty()) {
            return "";
        }
        List<FahRegBillDTO> fahRegBillDTOS = batchQueryRegBillByBillType(Collections.singleton(srcBillType));
        if (fahRegBillDTOS.isEmpty()) {
            return "";
        }

        // Every returned DTO came from at least one query row, so entry has an item 0. Only the
        // first entry's date field is used.
        return fahRegBillDTOS.get(0).getEntry().get(0).getSrcBillDateFieldNum();
    }

    /**
     * 构造原始单据类型与字段的map
     *
     * @param srcBillTypes 原始单据类型
     * @return 原始单据类型与字段的map
     */
    public static Map<String, String> batchQuerySrcDate(Collection<String> srcBillTypes) {
        if (srcBillTypes == null || srcBillTypes.isEmpty()) {
            return new HashMap<>(2);
        }

        // Registered types are mapped to the date field of their first entry; unregistered types
        // are left out.
        Map<String, String> dateMap = new HashMap<>(2);
        List<FahRegBillDTO> fahRegBillDTOS = batchQueryRegBillByBillType(srcBillTypes);
        for (FahRegBillDTO fahRegBillDTO : fahRegBillDTOS) {
            dateMap.put(fahRegBillDTO.getSrcBillType(), fahRegBillDTO.getEntry().get(0).getSrcBillDateFieldNum());
        }

        return dateMap;
    }

    /**
     * 查询原始单据单据组织字段
     *
     * @param srcBillType 原始单据类型id
     * @return 单据组织字段
     */
    public static String querySrcOrg(String srcBillType) {
        if (srcBillType == null || srcBillType.isEmpty()) {
            return "";
        }
        List<FahRegBillDTO> fahRegBillDTOS = batchQueryRegBillByBillType(Collections.singleton(srcBillType));
        if (fahRegBillDTOS.isEmpty()) {
            return "";
        }

        // Read from the DTO header, which was taken from the first query row.
        return fahRegBillDTOS.get(0).getSrcBillOrgField();
    }

    /**
     * 构造原始单据类型与字段的map
     *
     * @param srcBillTypes 原始单据类型
     * @return 原始单据类型与字段的map
     */
    public static Map<String, String> batchQuerySrcOrg(Collection<String> srcBillTypes) {
        if (srcBillTypes == null || srcBillTypes.isEmpty()) {
            return new HashMap<>(2);
        }
        List<FahRegBillDTO> fahRegBillDTOS = batchQueryRegBillByBillType(srcBillTypes);

        // Unregistered input types do not appear in the map.
        Map<String, String> orgMap = new HashMap<>(4);
        for (FahRegBillDTO fahRegBillDTO : fahRegBillDTOS) {
            orgMap.put(fahRegBillDTO.getSrcBillType(), fahRegBillDTO.getSrcBillOrgField());
        }
        return orgMap;
    }

    /**
     * 构造原始单据类型与字段的map
     *
     * @param srcBillTypes 原始单据类型
     * @return 原始单据类型与字段的map
     */
    public static Map<String, PairTuple<String, String>> batchQuerySrcOrgAndSrcDate(Collection<String> srcBillTypes) {
        if (srcBillTypes == null || srcBillTypes.isEmpty()) {
            return new HashMap<>(2);
        }
        List<FahRegBillDTO> fahRegBillDTOS = batchQueryRegBillByBillType(srcBillTypes);

        Map<String, PairTuple<String, String>> map = new HashMap<>();
        for (FahRegBillDTO fahRegBillDTO : fahRegBillDTOS) {
            List<FahRegBillEntryDTO> entry = fahRegBillDTO.getEntry();
            // A DTO without entries still gets an entry whose date part is "".
            if (entry == null || entry.isEmpty()) {
                map.put(fahRegBillDTO.getSrcBillType(), new PairTuple<>(fahRegBillDTO.getSrcBillOrgField(), ""));
                continue;
            }
            // The pair is ordered (org field, date field); batchQuerySrcDateAndSrcOrg uses the
            // opposite order.
            map.put(fahRegBillDTO.getSrcBillType(), new PairTuple<>(fahRegBillDTO.getSrcBillOrgField(), fahRegBillDTO.getEntry().get(0).getSrcBillDateFieldNum()));

        }
        return map;
    }

    /**
     * 构造原始单据类型与字段的map
     *
     * @param srcBillTypes 原始单据类型
     * @return 原始单据类型与字段的map
     */
    public static Map<String, PairTuple<String, String>> batchQuerySrcDateAndSrcOrg(Collection<String> srcBillTypes) {
        if (srcBillTypes == null || srcBillTypes.isEmpty()) {
            return new HashMap<>(2);
        }
        List<FahRegBillDTO> fahRegBillDTOS = batchQueryRegBillByBillType(srcBillTypes);

        Map<String, PairTuple<String, String>> map = new HashMap<>();
        for (FahRegBillDTO fahRegBillDTO : fahRegBillDTOS) {
            List<FahRegBillEntryDTO> entry = fahRegBillDTO.getEntry();

            if (entry == null || entry.isEmpty()) {
                map.put(fahRegBillDTO.getSrcBillType(), new PairTuple<>("", fahRegBillDTO.getSrcBillOrgField()));
                continue;
            }
            // The pair is ordered (date field, org field).
            map.put(fahRegBillDTO.getSrcBillType(), new PairTuple<>(fahRegBillDTO.getEntry().get(0).getSrcBillDateFieldNum(), fahRegBillDTO.getSrcBillOrgField()));

        }
        return map;
    }

    /**
     * 更新启用状态
     *
     * @param ids          系统登记信息id
     * @param enableStatus 启用状态
     */
    public static void updateEnable(Collection<Long> ids, String enableStatus) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String updateSql = "update t_fah_regbill set fenable=? where fid=? ";
        // One parameter row per id, all with the same enableStatus. The thread cache is not
        // changed, so DTOs already cached on this thread keep their old enable value.
        List<Object[]> params = ids.stream().map(id -> new Object[]{enableStatus, id}).collect(Collectors.toList());

        // The update runs in a new transaction that commits apart from the caller's. On failure it
        // is marked for rollback and the exception is passed on.
        try (TXHandle h = TX.requiresNew()) {
            try {
                DB.executeBatch(FAHCommonConstant.AI, updateSql, params);
            } catch (Exception e) {
                h.markRollback();
                throw e;
            }
        }
    }

    /**
     * 判断原始单据是否有生单规则或者事件分发配置
     *
     * @param srcBillTypes 原始单据id集合
     * @return 有生单规则或者事件分发配置的原始单据
     */
    public static Set<String> hasGenOrDispatchRule(Collection<String> srcBillTypes) {
        // 生单规则配置
        Set<String> hasGenOrDispatch = FahEventRuleCfgDAO.queryExistBySrcBill(srcBillTypes);
        // 事件分发配置
        Set<String> hasScheme = FahDispatchRuleDaoImpl.queryExistBySrcBill(srcBillTypes);

        // The result is the union of types that have a generation rule and types that have a
        // dispatch scheme.
        hasGenOrDispatch.addAll(hasScheme);

        return hasGenOrDispatch;
    }

    /**
     * 查询原始单据在t_ai_dapconfig中配置的回写插件
     *
     * @param billType 原始单据类型
     * @return 回写插件，未配置时返回空串
     */
    public static String getDapWBPlugin(String billType) {
        if (billType == null || billType.isEmpty()) {
            return "";
        }

        SqlBuilder qrySql = new SqlBuilder();
        // billType is bound as a parameter, not concatenated into the SQL.
        qrySql.append("select fwritebackplugin from t_ai_dapconfig where fbillentity=?", billType);
        return DB.query(FAHCommonConstant.AI, qrySql, resultSet -> {
            // Only the first matching row is read; with no row the method returns "".
            if (resultSet.next()) {
                return resultSet.getString("fwritebackplugin");
            }
            return "";
        });
    }
}
