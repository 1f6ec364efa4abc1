/*
 * Reads and maintains the links between source bills and vouchers held in two tracker tables,
 * t_ai_daptracker and t_fah_evt_tracker, on the AI database route. Each lookup builds one UNION
 * ALL query over both tables and aliases their differently named columns to shared names, so a
 * single loop reads both halves. The rows are then grouped into a map by bill ID or by bill type.
 * The two write methods batch-delete business voucher and tracker rows for given vouchers, and
 * copy period and date values onto business vouchers and trackers.
 */
package kd.fi.v2.fah.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * @Description: 查询AI与FAH追踪记录中凭证与单据的对应关系
 */
public class FahAiTrackerDao {

    private static final Log logger = LogFactory.getLog(FahAiTrackerDao.class);

    /**
     * 查询AI追踪表与FAH追踪表中单据与凭证的对应关系
     *
     * @param billType 要查询的单据的类型
     * @param billIds  要查询的单据ID集合
     * @return Map<Long, Set < Long>> key为单据ID，value为凭证ID集合
     * 同时包含FAH与AI的追踪对象的追踪记录
     */
    public static Map<Long, Set<Long>> getVoucherIdAndBillIdsByTracker(String billType, Collection<Long> billIds) {
        SqlBuilder sql = new SqlBuilder();
        // Both halves alias their columns to fSrcBillId and fGlVchId; the row reads below depend
        // on those shared names.
        sql.append("select FSOURCEBILLID fSrcBillId, FVOUCHERID fGlVchId from t_ai_daptracker where");
        sql.appendIn(" FSOURCEBILLID ", billIds.toArray());
        // The bill type is bound once for each half, since each half filters its own table.
        sql.append(" and fbilltype =?", billType);
        // 获取FAH的凭证追踪记录关系
        sql.append(" union all");
        sql.append(" select FSRC_BILLID fSrcBillId, FGL_HEADER_ID fGlVchId from t_fah_evt_tracker where");
        sql.appendIn(" fsrc_billid ", billIds.toArray());
        sql.append(" and fsrc_billtype =?", billType);
        Map<Long, Set<Long>> fahAndAiTrackerMap = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet("DapVoucherUtil.getVoucherIdAndBillIdsByTracker", FAHCommonConstant.AI, sql);) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // UNION ALL keeps a link found in both tables twice, and the HashSet collapses it,
                // so a bill linked to voucher 5 in both tables maps to {5}.
                fahAndAiTrackerMap.computeIfAbsent(row.getLong("fSrcBillId"),
                        k -> new HashSet<>()).add(row.getLong("fGlVchId"));
            }
        }
        return fahAndAiTrackerMap;
    }

    /**
     * 获取当前凭证的涉及的单据类型与单据集合信息
     *
     * @param voucherId  凭证ID
     * @return Map<String, Set < Long>> key为单据类型，value为单据ID集合
     */
    public static Map<String, Set<Long>> getBillTypeAndIdsByVoucherId(Long voucherId) {
        SqlBuilder sql = new SqlBuilder();

        sql.append("select fbilltype fbilltype, fsourcebillid fSrcBillId, FVOUCHERID fGlVchId from t_ai_daptracker where");
        sql.append(" FVOUCHERID =?", voucherId);
        sql.append(" union all");
        sql.append(" select fsrc_billtype fbilltype, FSRC_BILLID fSrcBillId, FGL_HEADER_ID fGlVchId from t_fah_evt_tracker where");
        sql.append(" FGL_HEADER_ID =?", voucherId);
        Map<String, Set<Long>> billTypeAndBillIdMap = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet("DapVoucherUtil.getVoucherIdByFahAndAiTracker", FAHCommonConstant.AI, sql);) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // Only bill type and bill ID are read; for example rows (A,1), (A,1), (B,2) group
                // into {A=[1], B=[2]}.
                billTypeAndBillIdMap.computeIfAbsent(row.getString("fbilltype"),
                        k -> new HashSet<>()).add(row.getLong("fSrcBillId"));
            }
        }
        return billTypeAndBillIdMap;
    }

    /**
     * 获取凭证集合在AI与FAH追踪记录中涉及的单据类型与单据集合信息
     *
     * @param vchIds 凭证ID集合
     * @return Map<String, Set < Long>> key为单据类型，value为单据ID集合
     */
    public static Map<String, Set<Long>> getBillTypeAndIdsByVoucherIdSet(Collection<Long> vchIds) {
        SqlBuilder sql = new SqlBuilder();

        sql.append("select fbilltype fbilltype, fsourcebillid fSrcBillId from t_ai_daptracker where");
        // The same voucher ID array is bound twice, once for each table's voucher column.
        sql.appendIn(" FVOUCHERID ", vchIds.toArray());
        sql.append(" union all");
        sql.append(" select fsrc_billtype fbilltype, FSRC_BILLID fSrcBillId from t_fah_evt_tracker where");
        sql.appendIn(" FGL_HEADER_ID ", vchIds.toArray());
        Map<String, Set<Long>> billTypeAndBillIdMap = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet("DapVoucherUtil.getBillTypeAndIdsByVoucherIdSet", FAHCommonConstant.AI, sql);) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                billTypeAndBillIdMap.computeIfAbsent(row.getString("fbilltype"),
                        k -> new HashSet<>()).add(row.getLong("fSrcBillId"));
            }
        }
        return billTypeAndBillIdMap;
    }

    /**
     * 根据凭证ID集合获取单据与凭证的关系
     *
     * @param billType 要查询的单据的类型，为空时不按单据类型过滤
     * @param vchIds   凭证ID集合
     * @return key为单据类型，value为[单据ID, 凭证ID]列表
     */
    public static Map<String, List<Long[]>> getBillToVchRelationDtoByVchIDSet(String billType, Collection<Long> vchIds) {
        SqlBuilder sql = new SqlBuilder();

        sql.append("select fbilltype fbilltype, fsourcebillid fSrcBillId, FVOUCHERID fGlVchId from t_ai_daptracker where");
        sql.appendIn(" FVOUCHERID ", vchIds.toArray());
        // A null or empty bill type adds no condition, so links of every bill type for these
        // vouchers are returned.
        if (StringUtils.isNotEmpty(billType)) {
            sql.append(" and fbilltype =?", billType);
        }
        sql.append(" union all");
        sql.append(" select fsrc_billtype fbilltype, FSRC_BILLID fSrcBillId, FGL_HEADER_ID fGlVchId from t_fah_evt_tracker where");
        sql.appendIn(" FGL_HEADER_ID ", vchIds.toArray());
        if (StringUtils.isNotEmpty(billType)) {
            sql.append(" and fsrc_billtype =?", billType);
        }
        Map<String, List<Long[]>> billTypeAndRelationMap = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet("DapVoucherUtil.getBillToVchRelationDtoByVchIDSet", FAHCommonConstant.AI, sql);) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // Pairs go into a list, not a set, so a bill-voucher pair present in both tables
                // appears twice; each array holds bill ID then voucher ID.
                billTypeAndRelationMap.computeIfAbsent(row.getString("fbilltype"),
                        k -> new ArrayList<>()).add(new Long[]{row.getLong("fSrcBillId"), row.getLong("fGlVchId")});
            }
        }
        return billTypeAndRelationMap;
    }

    /**
     * 根据单据类型获取单据与凭证的关系
     * @param billType 单据类型，为空时不按单据类型过滤
     * @param billIds   单据ID集合
     * @return key为单据类型，value为[单据ID, 凭证ID]列表
     */
    public static Map<String, List<Long[]>> getBillToVchReDtoByBillTypeAndIds(String billType,Collection<Long> billIds) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fbilltype fbilltype, fsourcebillid fSrcBillId, FVOUCHERID fGlVchId from t_ai_daptracker where");
        sql.appendIn(" FSOURCEBILLID ", billIds.toArray());
        if (StringUtils.isNotEmpty(billType)) {
            sql.append(" and fbilltype =?", billType);
        }
        sql.append(" union all");
        sql.append(" select fsrc_billtype fbilltype, FSRC_BILLID fSrcBillId, FGL_HEADER_ID fGlVchId from t_fah_evt_tracker where");
        sql.appendIn(" fsrc_billid ", billIds.toArray());
        // The type condition is added to each half separately, so both tables are filtered alike.
        if (StringUtils.isNotEmpty(billType)) {
            sql.append(" and fsrc_billtype =?", billType);
        }
        Map<String, List<Long[]>> billTypeAndRelationMap = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet("DapVoucherUtil.getBillToVchReDtoByBillTypeAndIds", FAHCommonConstant.AI, sql);) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                billTypeAndRelationMap.computeIfAbsent(row.getString("fbilltype"),
                        k -> new ArrayList<>()).add(new Long[]{row.getLong("fSrcBillId"), row.getLong("fGlVchId")});
            }
        }
        return billTypeAndRelationMap;
    }
    /**
     * 删除业务凭证、关系
     */
    public static void deleteDapTrackerAndBizVch(Long orgId, Collection<Long> voucherIds) {
        // Each template takes a %1$s condition filled in below. The subentry and entry deletes
        // reach their rows through subqueries on the t_ai_bizvoucher and t_ai_daptracker heads.
        String bizSubSql = "delete from t_ai_bizvouchersubentry where fentryid in (select fentryid from t_ai_bizvoucherentry where fid in (select fid from t_ai_bizvoucher where %1$s ))";
        String bizEntrySql = "delete from t_ai_bizvoucherentry where fid in (select fid from t_ai_bizvoucher where %1$s )";
        String bizBizSql = "delete from t_ai_bizvoucher where %1$s ";
        String traEntrySql = "delete from t_ai_daptrackerentry where fid in (select fid from t_ai_daptracker where %1$s )";
        String traSql = "delete from t_ai_daptracker where %1$s ";
        // One parameter list serves all five statements because the business voucher and tracker
        // conditions have the same placeholders in the same order.
        List<Object[]> params = new ArrayList<>(voucherIds.size());
        // 凭证条件，指定组织时追加组织条件
        String columnName = "fglvoucherid = ?";
        String colTraName = "fvoucherid = ?";
        if (null == orgId) {
            for (Long voucherId : voucherIds) {
                params.add(new Object[]{voucherId});
            }
        } else {
            // Example: orgId 100 and vouchers [1, 2] give params [[100,1],[100,2]] and the
            // condition forgid = ? and fglvoucherid = ?; with a null orgId only the voucher ID is
            // bound.
            columnName = "forgid = ? and fglvoucherid = ?";
            colTraName = "forgid = ? and fvoucherid = ?";
            for (Long voucherId : voucherIds) {
                params.add(new Object[]{orgId, voucherId});
            }
        }

        // Children are deleted first. Subentry and entry rows are found through their head tables,
        // so removing a head earlier would leave its children unmatched and undeleted.
        DB.executeBatch(FAHCommonConstant.AI, String.format(bizSubSql, columnName), params);
        DB.executeBatch(FAHCommonConstant.AI, String.format(bizEntrySql, columnName), params);
        DB.executeBatch(FAHCommonConstant.AI, String.format(bizBizSql, columnName), params);
        DB.executeBatch(FAHCommonConstant.AI, String.format(traEntrySql, colTraName), params);
        DB.executeBatch(FAHCommonConstant.AI, String.format(traSql, colTraName), params);
        logger.info("FahAiTrackerDao.deleteDapTrackerAndBizVch end......");

    }

    /**
     * 更新dap表的账期信息
     * @param dapParams 每项为[期间ID, 记账日期, 业务日期, 凭证ID]
     */
    public static void updateBizVchAndTrackerByVchId(List<Object[]> dapParams) {
        String bizVoucherSql = "update t_ai_bizvoucher set fperiodid = ?,fbookeddate = ?,fbizdate = ? where fglvoucherid = ?";
        // Each entry updates every business voucher row carrying that GL voucher ID.
        DB.executeBatch(FAHCommonConstant.AI, bizVoucherSql, dapParams);
        List<Object[]> trackerList = new ArrayList<>(dapParams.size());
        for (Object[] param : dapParams) {
            // Only the period ID and voucher ID are kept for the tracker update; for example [7,
            // d1, d2, 9] becomes [7, 9].
            trackerList.add(new Object[]{param[0], param[3]});
        }
        String dapSql = "update t_ai_daptracker set fperiodid = ? where fvoucherid = ?";
        DB.executeBatch(FAHCommonConstant.AI, dapSql, trackerList);
        logger.info("FahAiTrackerDao.updateBizVchAndTrackerByVchId end......");
    }


}
