/*
 * Static data-access helpers that move accounting-engine data through group-merge voucher
 * generation on the FI database. Rule configuration is read from fah_groupmerge and two child
 * tables. Accounting-engine headers are picked per request and grouped by merge rule, and headers
 * over a line-count limit are kept apart. Staged vouchers and entries are read from the
 * t_fah_voucher_if and t_fah_voucherentry_if interface tables and rewritten by updateBatchData;
 * the same data is then recorded in the tracker tables, and voucher and event statuses are
 * stamped. Many queries keep only rows whose fstatus is '4'. The class holds no state, but callers
 * pass lists, maps and contexts that several methods fill or change in place, such as bigEntryIds,
 * headKeyValueCache and the push context's id and voucher lists.
 */
package kd.fi.v2.fah.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.bd.util.filter.QFilterBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetSelectEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetTypeEnum;
import kd.fi.v2.fah.constant.enums.xla.FahEvtTrackerHead;
import kd.fi.v2.fah.constant.enums.xla.FahEvtTrackerLine;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.models.groupmerge.CustomMergeFieldConfig;
import kd.fi.v2.fah.models.groupmerge.ReBuildFieldConfig;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.voucher.FahGLVoucherEntry;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * Has no fields and only static methods. Each query runs against the FAHCommonConstant.FI route,
 * and each write happens inside a transaction handle or through BaseFlexFieldDao.doInsert.
 */
public class FahGroupMergeDataDao {

    /**
     * 根据合并规则id查询分组合并配置单
     * @param id 分组合并配置单id
     * @Return
     */
    public static DynamicObject queryGroupMergeHead(Long id){
        // Reads the header fields together with the summary switches and the custom-field
        // settings. The caller reads the returned object by these property names, so a field that
        // is dropped here cannot be read later.
        String selectFields = "id,number,name,group,bookdatesummary,bizdatesummary,creatorsummary,billnosummary,customfieldsummary"
                +",exchangerate,unitprice,dc,passtogl,summarytype,description,customfieldop,customfielden";
        return QueryServiceHelper.queryOne("fah_groupmerge", selectFields,
                new QFilter("id", "=", id).toArray());
    }

    /**
     * 查询自定义字段数据
     * @param id
     * @return
     */
    public static List<CustomMergeFieldConfig> queryBillMergeField(Long id) {
        List<CustomMergeFieldConfig> result = new ArrayList<>(8);
        // The id is concatenated into the text rather than bound, which works only because it is a
        // Long and renders as digits.
        String sql = "select fsrcbilltype,fcustomfield,fcustomfielddesc from t_fah_xla_merge_custflds where fid = "+id;
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
            for (Row row : queryDataSet) {
                String billtype = row.getString("fsrcbilltype");
                String fieldcol = row.getString("fcustomfield");
                String fieldDesc = row.getString("fcustomfielddesc");
                // A row without a custom field column is skipped, so every returned config names a
                // field. The bill type and the description may still be blank.
                if(StringUtils.isBlank(fieldcol)){
                    continue;
                }
                CustomMergeFieldConfig fieldConfig = new CustomMergeFieldConfig();
                fieldConfig.setSrcBillType(billtype);
                fieldConfig.setCustomField(fieldcol);
                fieldConfig.setCustomFieldDesc(fieldDesc);
                result.add(fieldConfig);
            }
        }
        return result;
    }

    /**
     * 查询创建人,附件,业务日期,账务日期重构配置
     * @param id
     * @return
     */
    public static ReBuildFieldConfig[] queryRebuildField(Long id) {
        // Holds four fixed slots keyed by source field: 0 creator, 1 attachment, 2 bookdate, 3
        // bizdate. A slot with no matching row stays null, so callers must check each slot.
        // Because rows come ordered by fseq, a later row for the same key overwrites an earlier
        // one.
        ReBuildFieldConfig[] result = new ReBuildFieldConfig[4];
        String sql = "select fsrcfieldkey,ffieldset,ffieldsetval,ffieldsettype,fsrcfieldenable,fdatatype from t_fah_xla_vch_rewrtrule where fid = "+id
                + " order by fseq";
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while(iterator.hasNext()) {
                Row row = iterator.next();
                String fsrcfieldkey = row.getString("fsrcfieldkey");
                String fieldsettype = row.getString("ffieldsettype");
                String fieldsetval = row.getString("ffieldsetval");
                String fieldset = row.getString("ffieldset");
                // When the set type code is "0", the selection is forced to FIRST and ffieldsetval
                // is not parsed. For other type codes, ffieldsetval is parsed as the selection
                // enum, and the raw value and ffieldset are still kept on the config.
                ReBuildFieldConfig rc = new ReBuildFieldConfig(VchValueSetTypeEnum.getEnum(fieldsettype), "0".equals(fieldsettype)?VchValueSetSelectEnum.FIRST:VchValueSetSelectEnum.getEnum(fieldsetval),
                        DataValueTypeEnum.getEnum(row.getString("fdatatype")), fsrcfieldkey,row.getBoolean("fsrcfieldenable"),fieldsetval, fieldset);
                // This is a switch on a String, so a null fsrcfieldkey throws NullPointerException
                // here. Keys other than the four listed are read but dropped.
                switch (fsrcfieldkey){
                    case "creator":
                        result[0] = rc;
                        break;
                    case "attachment":
                        result[1] = rc;
                        break;
                    case "bookdate":
                        result[2] = rc;
                        break;
                    case "bizdate":
                        result[3] = rc;
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * 校验业务单据、事件与会计引擎数据是否一一对应
     * @param srcIds
     * @return
     */
    public static boolean queryAndCheckOneToOneMerge(Set<Long> srcIds) {
        // An empty set counts as consistent. Returning here also keeps appendIn from building an
        // empty IN list.
        if(srcIds.isEmpty()) return true;
        SqlBuilder querySql = new SqlBuilder();
        querySql.append("select fid from t_fah_event_header where ");
        querySql.appendIn(" fsrc_billid ", srcIds.toArray());
        querySql.append("and fstatus = ?","4");
        List<Long> eventIds = new ArrayList<>(srcIds.size());
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                eventIds.add(iterator.next().getLong("fid"));
            }
        }
        // Each source bill must map to exactly one event header in status 4. For example, 3 bill
        // ids with 3 events go on, while 2 or 4 events return false. A mismatch also stops an
        // empty event list from reaching the next IN clause.
        if(srcIds.size() != eventIds.size()) return false;

        querySql = new SqlBuilder();
        querySql.append("select count(fid) as sumsize from t_fah_ae_headers where ");
        querySql.appendIn(" fsrceventid ", eventIds.toArray());
        querySql.append("and fstatus = ?","4");
        int xlaSize = 0;
        // The count query returns a single row, and the loop keeps its value. If the query returns
        // no row, xlaSize stays 0.
        try(DataSet sumDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)) {
            Iterator<Row> iterator = sumDataSet.iterator();
            while(iterator.hasNext()){
                xlaSize = iterator.next().getInteger("sumsize");
            }
        }
        // True only when the bill, event and accounting-engine header counts all match. For
        // example, 3 events with 4 status-4 headers return false.
        if(eventIds.size() != xlaSize) return false;
        return true;
    }

    /**
     * 更新未推送凭证对应的会计引擎数据及事件状态
     * @param npVoucherIds
     */
    public static void notPushVoucherStatus(List<Long> npVoucherIds,Map<Long,Set<Long>> voucherIdAndXlaIdMap) {
        // Expands each unpushed voucher id into its accounting-engine header ids. Every voucher id
        // must be a key of voucherIdAndXlaIdMap, because addAll(null) throws NullPointerException.
        List<Long> notPushVoucherIds = new ArrayList<>(npVoucherIds.size());
        npVoucherIds.stream().forEach(f ->{
            notPushVoucherIds.addAll(voucherIdAndXlaIdMap.get(f));
        });
        String sql = "update t_fah_ae_headers set fvoucherstatus =  ? where fid = ?";
        // The stage is a constant built into the SQL text, and only the create status and the
        // event id are bound per row.
        String sql_event = "update t_fah_event_header set fcreatestage = '"+ FahEventStageEnum.CREATING_SL.getStage()+ "',fcreatestatus =  ? where fid = ?";
        List<Object[]> params = new ArrayList<>(notPushVoucherIds.size());
        List<Object[]> params_event = new ArrayList<>(notPushVoucherIds.size());

        if(!notPushVoucherIds.isEmpty()){
            notPushVoucherIds.stream().forEach(f ->{
                // Each header of an unpushed voucher gets voucher status "2".
                params.add(new Object[]{"2",f});
            });
            String id_str = StringUtils.join(notPushVoucherIds.toArray(), ",");
            // The ids are joined into a literal IN list. This runs only inside the non-empty
            // branch, so the list is never empty.
            String querySql = "select fid,fsrceventid from t_fah_ae_headers where fid in (" + id_str + ") and fstatus = '4'";
            try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, querySql)) {
                Iterator<Row> iterator = queryDataSet.iterator();
                while (iterator.hasNext()) {
                    // Only headers still in status 4 add a row. Their source events are set to
                    // SUCCESS at stage CREATING_SL, and an event shared by two headers gets two
                    // identical update rows.
                    params_event.add(new Object[]{FahEventHeadStatusEnum.SUCCESS.getStatus(),iterator.next().getLong("fsrceventid")});
                }
            }
        }
        // TX.required joins the caller's transaction if there is one. On error, markRollback
        // followed by rethrow makes the header and event updates commit or roll back together.
        try(TXHandle h = TX.required()) {
            try {
                if(!params.isEmpty()) {
                    DB.executeBatch(FAHCommonConstant.FI,sql, params);
                }
                if(!params_event.isEmpty()) {
                    DB.executeBatch(FAHCommonConstant.FI,sql_event, params_event);
                }
            }catch (Exception ex) {
                //出异常了，事务回滚
                h.markRollback();
                throw ex;
            }
        }
    }

    /**
     * 更新会计引擎数据状态
     * @param sXLAVoucherIds
     * @param eXLAVoucherIds
     * @param voucherIdAndXlaIdMap
     */
    public static void changeXLAStatus(List<Long> sXLAVoucherIds,List<Long> eXLAVoucherIds,Map<Long,Set<Long>> voucherIdAndXlaIdMap) {
        // Both lists are expanded through the map in the same way as in notPushVoucherStatus, so
        // every voucher id passed must be a key of the map.
        List<Long> succXLAVoucherIds = new ArrayList<>(sXLAVoucherIds.size());
        List<Long> errorXLAVoucherIds = new ArrayList<>(eXLAVoucherIds.size());
        sXLAVoucherIds.stream().forEach(f ->{
            succXLAVoucherIds.addAll(voucherIdAndXlaIdMap.get(f));
        });
        eXLAVoucherIds.stream().forEach(f ->{
            errorXLAVoucherIds.addAll(voucherIdAndXlaIdMap.get(f));
        });

        String sql = "update t_fah_ae_headers set fvoucherstatus =  ? where fid = ?";
        List<Object[]> params = new ArrayList<>(succXLAVoucherIds.size()+errorXLAVoucherIds.size());
        if(!succXLAVoucherIds.isEmpty()){
            succXLAVoucherIds.stream().forEach(f ->{
                // Headers of successful vouchers get status "1" and headers of failed ones get
                // "9". Both go into one parameter list, so a single batch statement writes them.
                params.add(new Object[]{"1",f});
            });
        }
        if(!errorXLAVoucherIds.isEmpty()){
            errorXLAVoucherIds.stream().forEach(f ->{
                params.add(new Object[]{"9",f});
            });
        }
        try(TXHandle h = TX.required()) {
            try {
                if(!params.isEmpty()) {
                    DB.executeBatch(FAHCommonConstant.FI,sql, params);
                }
            }catch (Exception ex) {
                //出异常了，事务回滚
                h.markRollback();
                throw ex;
            }
        }
    }

    /**
     * 更新事件状态
     * @param sXLAVoucherIds
     * @param eXLAVoucherIds
     * @param voucherIdAndXlaIdMap
     */
    public static void changeEventStatus(List<Long> sXLAVoucherIds,List<Long> eXLAVoucherIds,Map<Long,Set<Long>> voucherIdAndXlaIdMap) {
        // Sets the event create status from the voucher outcome by going voucher → header ids →
        // status-4 headers → source events, at stage CREATING_GL.
        List<Long> succXLAVoucherIds = new ArrayList<>(sXLAVoucherIds.size());
        List<Long> errorXLAVoucherIds = new ArrayList<>(eXLAVoucherIds.size());
        sXLAVoucherIds.stream().forEach(f ->{
            succXLAVoucherIds.addAll(voucherIdAndXlaIdMap.get(f));
        });
        eXLAVoucherIds.stream().forEach(f ->{
            errorXLAVoucherIds.addAll(voucherIdAndXlaIdMap.get(f));
        });
        List<Object[]> params_succ = new ArrayList<>(succXLAVoucherIds.size());
        List<Object[]> params_error = new ArrayList<>(errorXLAVoucherIds.size());
        if(!succXLAVoucherIds.isEmpty()){
            // The header ids are passed to splitbatch with 2000 as the batch size, and one IN
            // query runs per returned batch. This keeps each IN list bounded instead of sending
            // all ids in one statement.
            List<List<Long>> splitbatch = DapBuildVoucherCommonUtil.splitbatch(succXLAVoucherIds,2000);
            for(List<Long> data:splitbatch){
                SqlBuilder sbd = new SqlBuilder();
                sbd.append("select fid,fsrceventid from t_fah_ae_headers where ");
                sbd.appendIn("fid", data.toArray());
                sbd.append("and fstatus = ?","4");
                // Each status-4 header found adds one SUCCESS row for its source event to
                // params_succ.
                queryEventId(sbd, params_succ, FahEventHeadStatusEnum.SUCCESS.getStatus());
            }
        }
        if(!errorXLAVoucherIds.isEmpty()){
            List<List<Long>> splitbatch = DapBuildVoucherCommonUtil.splitbatch(errorXLAVoucherIds,2000);
            for(List<Long> data:splitbatch){
                SqlBuilder sbd = new SqlBuilder();
                sbd.append("select fid,fsrceventid from t_fah_ae_headers where ");
                sbd.appendIn("fid", data.toArray());
                sbd.append("and fstatus = ?","4");
                // The same lookup adds FAIL rows to params_error.
                queryEventId(sbd, params_error, FahEventHeadStatusEnum.FAIL.getStatus());
            }
        }
        // Unlike the CREATING_SL stage used in notPushVoucherStatus, this writes CREATING_GL. The
        // error batch runs after the success batch, so an event that appears in both ends up FAIL.
        String sql = "update t_fah_event_header set fcreatestage = '"+ FahEventStageEnum.CREATING_GL.getStage()+ "',fcreatestatus =  ? where fid = ?";
        // TX.requiresNew runs these updates in their own new transaction. They commit or roll back
        // apart from any transaction the caller holds, so a later rollback by the caller leaves
        // these event statuses in place.
        try(TXHandle h = TX.requiresNew()) {
            try {
                if(!params_succ.isEmpty()) {
                    DB.executeBatch(FAHCommonConstant.FI,sql, params_succ);
                }
                if(!params_error.isEmpty()) {
                    DB.executeBatch(FAHCommonConstant.FI,sql, params_error);
                }
            }catch (Exception ex) {
                //出异常了，事务回滚
                h.markRollback();
                throw ex;
            }
        }
    }

    /**
     * 批量查询事件id
     * @param sbd
     * @param params
     * @param status
     */
    private static void queryEventId(SqlBuilder sbd,List<Object[]> params,String status) {
        // Only fsrceventid is used. The header fid that is selected is not put into the
        // parameters, and one row is added per returned header.
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sbd)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                params.add(new Object[]{status,iterator.next().getLong("fsrceventid")});
            }
        }
    }

    /**
     * 加载if表中的凭证及分录数据
     * @param context
     * @param maxSize
     */
    public static void loadFahVoucherIFData(ITaskVoucherPushContext context,int maxSize) {
        // An empty id list leaves the context unchanged.
        if(context.getNextBatchIds().isEmpty()){
            return;
        }
        List<FahGLVoucherEntry> entrys = new ArrayList<>(16);
        // startMonitorData and currMonitorId implement the size cap. Once the cap is passed, the
        // loop remembers the voucher id being read and keeps reading only while rows still belong
        // to it. This way a voucher's entries are never split between batches.
        boolean startMonitorData = false;
        long currMonitorId = 0L;
        SqlBuilder sql_line = new SqlBuilder();
        sql_line.append("select fid,fentryid,faccountid,fcurrencyid,flocalexchangerate,fmeasureunitid,");
        sql_line.append("fassgrpid,foriginaldebit,foriginalcredit,flocaldebit,flocalcredit,fquantity,fprice,fseq,");
        sql_line.append("fdescription,fentrydc,fmaincfitemid,fmaincfassgrpid,fsuppcfitemid,fsuppcfamount,fmaincfamount,");
        sql_line.append("fexpiredate,fbusinessnum,forgid,fperiodid,fgrpkeyhash,flinetypeid,fismerge from t_fah_voucherentry_if where ");
        sql_line.appendIn(" fid ",context.getNextBatchIds().toArray());
        // Ordering by fid keeps each voucher's entries together, and the cap and the head loop
        // below rely on that. The entry query has no status filter, so entries of vouchers whose
        // head is not status 4 are read here but never attached.
        sql_line.append(" order by fid");
        try(DataSet lineDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_line)) {
            Iterator<Row> iterator = lineDataSet.iterator();
            while(iterator.hasNext()){
                Row row = iterator.next();
                FahGLVoucherEntry entry = new FahGLVoucherEntry();
                long id = row.getLong("fid");
                /* 当追平数据时,下一次要查询的id
                 * 当遇到大数据时,第一次查询到id列不相同时,此时的id值就是下一次要查询的id
                 * 所以当第二次查询id发现比第一次的值大时说明已经将追平数据查询完毕
                 * */
                if(startMonitorData && currMonitorId != id){
                    break;
                }
                entry.setId(id);
                entry.setEntryId(row.getLong("fentryid"));
                entry.setAccountId(row.getLong("faccountid"));
                entry.setOriCurrencyId(row.getLong("fcurrencyid"));
                entry.setLocalExchangeRate(row.getBigDecimal("flocalexchangerate"));
                entry.setUnitId(row.getLong("fmeasureunitid"));
                entry.setAssgrpId(row.getLong("fassgrpid"));
                entry.setOriCredit(row.getBigDecimal("foriginalcredit"));
                entry.setOriDebit(row.getBigDecimal("foriginaldebit"));
                entry.setLocalCredit(row.getBigDecimal("flocalcredit"));
                entry.setLocalDebit(row.getBigDecimal("flocaldebit"));
                entry.setQty(row.getBigDecimal("fquantity"));
                entry.setPrice(row.getBigDecimal("fprice"));
                entry.setSeq(row.getInteger("fseq"));
                entry.setDescription(row.getString("fdescription"));
                entry.setDcDirectory(row.getInteger("fentrydc"));
                entry.setMaincfitemID(row.getLong("fmaincfitemid"));
                entry.setMaincfamount(row.getBigDecimal("fmaincfamount"));
                entry.setSupcfamount(row.getBigDecimal("fsuppcfamount"));
                entry.setSupcfitemID(row.getLong("fsuppcfitemid"));
                entry.setMaincfassgrp(row.getLong("fmaincfassgrpid"));
                entry.setExpireDate(row.getDate("fexpiredate"));
                entry.setBusinessNum(row.getString("fbusinessnum"));
                entry.setForgid(row.getLong("forgid"));
                entry.setFperiodid(row.getLong("fperiodid"));
                entry.setGrpKeyHash(row.getLong("fgrpkeyhash"));
                entry.setLineTypeId(row.getLong("flinetypeid"));
                entry.setMerge(row.getBoolean("fismerge"));
                entrys.add(entry);
                /* 当生成分录超出阀值时,会将当前查询到最后一行id赋值给currMonitorId,当查询到下一行数据仍是这个id时
                 * ，不会退出循环。真正退出循环,是在遍历到下一个id值不相同时*/
                if(entrys.size() > maxSize){
                    startMonitorData = true;
                    currMonitorId = id;
                }
            }
        }
        SqlBuilder sql_head = new SqlBuilder();
        sql_head.append("select fid,fnumber,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fbillstatus,fdescription,fbizdate,");
        sql_head.append("fbookeddate,fcreatorid,fcreatetime,fsourcetype,fsourcesys,fattachments,fsourcebilltype,");
        sql_head.append("fsourcebillid,fvdescription,fdebitlocamount,fcreditlocamount,floccurrency,fmergegrpkey,frequestid,fgrpkeyhash,fsourcebillno from t_fah_voucher_if where ");
        sql_head.appendIn(" fid ", context.getNextBatchIds().toArray());
        // Heads are ordered by fid to walk in step with the entry loop, so the break below stops
        // at the same voucher where entry reading stopped.
        sql_head.append("and fstatus = ?","4");
        sql_head.append(" order by fid");

        try(DataSet headDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_head)) {
            Iterator<Row> iterator = headDataSet.iterator();
            while(iterator.hasNext()){
                Row row = iterator.next();
                FahGLVoucher voucher = new FahGLVoucher();
                long id = row.getLong("fid");
                voucher.setId(id);
                voucher.setNumber(row.getString("fnumber"));
                voucher.setBooktypeId(row.getLong("fbooktypeid"));
                voucher.setBookId(row.getLong("fbookid"));
                voucher.setOrgId(row.getLong("forgid"));
                voucher.setPeriodId(row.getLong("fperiodid"));
                voucher.setVchTypeId(row.getLong("ftypeid"));
                voucher.setBillStatus(row.getString("fbillstatus"));
                voucher.setDescription(row.getString("fdescription"));
                voucher.setBizDate(row.getDate("fbizdate"));
                voucher.setBookedDate(row.getDate("fbookeddate"));
                voucher.setCreateTime(row.getDate("fcreatetime"));
                voucher.setCreatorId(row.getLong("fcreatorid"));
                // Modifier and modify time are filled from the creator and create time columns,
                // since this select reads no separate modifier columns.
                voucher.setModifierId(row.getLong("fcreatorid"));
                voucher.setModifyTime(row.getDate("fcreatetime"));
                voucher.setSourceSys(row.getString("fsourcesys"));
                voucher.setSourceType(row.getString("fsourcetype"));
                voucher.setSourceBill(row.getString("fsourcebilltype"));
                voucher.setSourceBillId(row.getLong("fsourcebillid"));
                voucher.setAttachment(row.getInteger("fattachments"));
                voucher.setVdescription(row.getString("fvdescription"));
                voucher.setDebitlocamount(row.getBigDecimal("fdebitlocamount"));
                voucher.setCreditlocamount(row.getBigDecimal("fcreditlocamount"));
                voucher.setLocalcur(row.getLong("floccurrency"));
                voucher.setMergeKey(row.getString("fmergegrpkey"));
                voucher.setRequestId(row.getLong("frequestid"));
                voucher.setGrpKeyHashCode(row.getLong("fgrpkeyhash"));
                voucher.setSourcebillno(row.getString("fsourcebillno"));
                // Scans the whole entry list once per head. A head with no loaded entries gets an
                // empty list, and that head is still added.
                List<FahGLVoucherEntry> entrycol = entrys.stream().filter(f -> f.getId() == id).collect(Collectors.toList());
                for(FahGLVoucherEntry entry:entrycol){
                    // The entry's org and period are overwritten with the head's values, replacing
                    // what was read from the entry table.
                    entry.setForgid(row.getLong("forgid"));
                    entry.setFperiodid(row.getLong("fperiodid"));
                }
                voucher.setEntryRows(entrycol);
                context.getCurrBatchSrcVoucher().add(voucher);
                // Stops after the monitored voucher, so in the trace above C's head is not added.
                // Heads with a higher fid wait for a later batch.
                if(startMonitorData && currMonitorId == id){
                    break;
                }
            }
        }
    }

    /**
     * 根据会计引擎数据id按合并规则分组查询
     * @param xlaIds
     * @param maxSize
     * @param bigEntryIds 大数据分录id列表
     * @return
     */
    public static Map<Long,Tuple<List<Long>,List<List<Long>>>> queryXLABaseInfo(List<Long> xlaIds,int maxSize,List<Long> bigEntryIds) {
        // Maps each merge rule id to a Tuple. item1 holds the header ids that may be merged
        // together. item2 holds singleton lists, one per header whose event line count exceeds
        // maxSize.
        Map<Long,Tuple<List<Long>,List<List<Long>>>> result = new HashMap<>();
        if(xlaIds.isEmpty()) return result;
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select a.fevtlinecnt as cnt,b.fmergeruleid as ruleid,b.fid as id from t_fah_event_header a ");
        // Although this is a right join, the a.fstatus condition in WHERE drops any header without
        // a matching event row, because a null status fails the comparison.
        sqlBuilder.append("right join t_fah_ae_headers b on a.fid = b.fsrceventid ");
        sqlBuilder.appendIn("where b.fid ", xlaIds.toArray());
        sqlBuilder.append(" and a.fstatus = ?","4");
        sqlBuilder.append(" and b.fstatus = ?","4");
        sqlBuilder.append("order by b.fmergeruleid");
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sqlBuilder)) {
            while(queryDataSet.hasNext()){
                Row row = queryDataSet.next();
                int count = row.getInteger("cnt");
                Long ruleId = row.getLong("ruleid");
                Long id = row.getLong("id");
                // The Tuple is created the first time a rule id is seen. Ordering by fmergeruleid
                // only orders the rows, since grouping comes from this map.
                Tuple<List<Long>,List<List<Long>>> data = result.computeIfAbsent(ruleId, v -> new Tuple(new ArrayList<>(),new ArrayList<>()));
                // With maxSize 500, a count of 800 puts [id] in item2 and also appends id to the
                // caller's bigEntryIds. A count of 500 goes to item1, because the comparison is
                // strictly greater.
                if(count > maxSize){
                    List<Long> bigData = new ArrayList<>(1);
                    bigData.add(id);
                    bigEntryIds.add(id);
                    data.item2.add(bigData);
                }else{
                    data.item1.add(id);
                }
            }
        }
        return result;
    }

    /**
     * 查询本次请求未处理的会计引擎数据
     * @param requestId
     * @param isGroupMerge
     * @param reverseStatusEnum
     * @return
     */
    public static List<Long> getCurrRequestXLAData(Long requestId,Boolean isGroupMerge,EventReverseStatusEnum reverseStatusEnum) {
        List<Long> result = new ArrayList<>();
        String sql = "select fstatus from t_fah_request_task where fid = "+requestId;
        Boolean hasFail = false;
        // The query is labelled with FahGenerateXLADataDao's name, unlike the other queries in
        // this class. The loop keeps the status of the last row returned.
        try (DataSet queryDataSet = DB.queryDataSet(FahGenerateXLADataDao.class.getName(), FAHCommonConstant.FI, sql)){
            Iterator<Row> iterator = queryDataSet.iterator();
            while(iterator.hasNext()){
                Row row = iterator.next();
                String fstatus = row.getString("fstatus");
                hasFail = TaskStatusEnum.FAILURE.getStringValue().equals(fstatus);
            }
        }
        // If the request task is in FAILURE status, an empty list is returned and no
        // accounting-engine ids are read.
        if(hasFail) return result;
        // Reverse code "2" excludes bills in t_fah_task_skip_bills, and any other code uses
        // t_fah_task_fail_bills. The concatenated name is always one of these two literals.
        String excludeTable = "2".equals(reverseStatusEnum.getCode())?"t_fah_task_skip_bills":"t_fah_task_fail_bills" ;
        // Group merge reads t_fah_ae_headers, and otherwise the _tmp table is read. In both cases
        // the request id is bound twice, once for the outer query and once for the exclusion
        // subquery.
        if(isGroupMerge){
            sql = "select fid from t_fah_ae_headers where frequestid = ? and fstatus = '4' and fsrc_billid not in (select fsrcbillid from "+excludeTable+" where frequestid = ?)";
        }else{
            sql =  "select fid from t_fah_ae_headers_tmp where frequestid = ? and fstatus = '4' and fsrc_billid not in (select fsrcbillid from "+excludeTable+" where frequestid = ?)";
        }
        Object[] param = {requestId,requestId};
        try (DataSet idDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql, param)){
            while(idDataSet.hasNext()) {
                Long xlaId = idDataSet.next().getLong("fid");
                result.add(xlaId);
            }
        }
        return result;
    }

    /**
     * 删除if表中预存的凭证分录
     * @param preSaveEntryId
     */
    public static void deletePreData(List<Long> preSaveEntryId) {
        // Builds one placeholder per id and binds the ids as parameters. Rows are matched by entry
        // id (fentryid) here, while updateBatchData deletes by voucher id (fid).
        String id_str = QFilterBuilder.buildSQLParamHolder(preSaveEntryId.size());
        String sql = "delete from t_fah_voucherentry_if where fentryid in ("+id_str+")";
        DB.execute(FAHCommonConstant.FI,sql, preSaveEntryId.toArray());
    }

    /**
     * 批量查询凭证抬头数据
     * @param voucherIds
     * @return
     */
    public static List<FahGLVoucher> loadFahVoucherHead(List<Long> voucherIds, Map<Long, Object[]> headKeyValueCache) {
        // Uses the same head columns and mapping as the head loop of loadFahVoucherIFData, but
        // attaches no entries and applies no size cap.
        List<FahGLVoucher> result = new ArrayList<>();
        SqlBuilder sql_head = new SqlBuilder();
        sql_head.append("select fid,fnumber,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fbillstatus,fdescription,fbizdate,");
        sql_head.append("fbookeddate,fcreatorid,fcreatetime,fsourcetype,fsourcesys,fattachments,fsourcebilltype,");
        sql_head.append("fsourcebillid,fvdescription,fdebitlocamount,fcreditlocamount,floccurrency,fmergegrpkey,frequestid,fgrpkeyhash,fsourcebillno from t_fah_voucher_if where ");
        sql_head.appendIn(" fid ", voucherIds.toArray());
        sql_head.append("and  fstatus = ?","4");
        sql_head.append(" order by fid");

        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_head)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while(iterator.hasNext()){
                Row row = iterator.next();
                FahGLVoucher voucher = new FahGLVoucher();
                long id = row.getLong("fid");
                voucher.setId(id);
                voucher.setNumber(row.getString("fnumber"));
                voucher.setBooktypeId(row.getLong("fbooktypeid"));
                voucher.setBookId(row.getLong("fbookid"));
                voucher.setOrgId(row.getLong("forgid"));
                voucher.setPeriodId(row.getLong("fperiodid"));
                voucher.setVchTypeId(row.getLong("ftypeid"));
                voucher.setBillStatus(row.getString("fbillstatus"));
                voucher.setDescription(row.getString("fdescription"));
                voucher.setBizDate(row.getDate("fbizdate"));
                voucher.setBookedDate(row.getDate("fbookeddate"));
                voucher.setCreateTime(row.getDate("fcreatetime"));
                voucher.setCreatorId(row.getLong("fcreatorid"));
                voucher.setModifierId(row.getLong("fcreatorid"));
                voucher.setModifyTime(row.getDate("fcreatetime"));
                voucher.setSourceSys(row.getString("fsourcesys"));
                voucher.setSourceType(row.getString("fsourcetype"));
                voucher.setSourceBill(row.getString("fsourcebilltype"));
                voucher.setSourceBillId(row.getLong("fsourcebillid"));
                voucher.setAttachment(row.getInteger("fattachments"));
                voucher.setVdescription(row.getString("fvdescription"));
                voucher.setDebitlocamount(row.getBigDecimal("fdebitlocamount"));
                voucher.setCreditlocamount(row.getBigDecimal("fcreditlocamount"));
                voucher.setLocalcur(row.getLong("floccurrency"));
                voucher.setMergeKey(row.getString("fmergegrpkey"));
                voucher.setRequestId(row.getLong("frequestid"));
                voucher.setGrpKeyHashCode(row.getLong("fgrpkeyhash"));
                voucher.setSourcebillno(row.getString("fsourcebillno"));
                result.add(voucher);
                // The cache value is ordered as [org, local currency, book, booked date], the same
                // order getFahHeadKeyValueInfo returns. Callers can therefore read either source
                // by the same index positions.
                headKeyValueCache.put(id,new Object[]{row.getLong("forgid"),row.getLong("floccurrency"),row.getLong("fbookid"),row.getDate("fbookeddate")});
            }
        }
        return result;
    }

    /**
     * 获取if表指定凭证指定键值
     * @param id
     * @return
     */
    public static Object[] getFahHeadKeyValueInfo(Long id){
        // If no status-4 row exists, four nulls come back rather than null. If several rows match,
        // the last one wins.
        Object[] result = new Object[4];
        String sql_head = "select fid,fbookid,forgid,fbookeddate,floccurrency from t_fah_voucher_if where fstatus = '4' and fid = "+id;
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_head)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while(iterator.hasNext()){
                Row row = iterator.next();
                result = new Object[] {row.getLong("forgid"),row.getLong("floccurrency"), row.getLong("fbookid"),row.getDate("fbookeddate")};
            }
        }
        return result;
    }


    /**
     * 查询现有分录中行数
     * @param needMergeIds
     * @return
     */
    public static Map<Long,Integer> getIntertableEntrySize(Map<Long,List<Long>> needMergeIds) {
        Map<Long,Integer> result = new HashMap<>(16);
        List<Long> allIds = new ArrayList<>();
        // Only the id lists are used and the map's keys are ignored. All vouchers are counted in
        // one grouped query.
        needMergeIds.values().stream().forEach(f -> allIds.addAll(f));
        String id_str = QFilterBuilder.buildSQLParamHolder(allIds.size());
        // A voucher with no entries has no group row, so it is absent from the result map rather
        // than mapped to 0.
        String sql = "select fid,count(fentryid) as cnt from t_fah_voucherentry_if where fid in ("+id_str+") group by fid";
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql,allIds.toArray())) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while(iterator.hasNext()){
                Row row = iterator.next();
                result.put(row.getLong("fid"),row.getInteger("cnt"));
            }
        }
        return result;
    }

    /**
     * 根据凭证id查询分录信息
     * @param currBatch
     * @return
     */
    public static List<FahGLVoucherEntry> loadFahVoucherEntry(List<Long> currBatch) {
        // Uses the same columns and mapping as the entry loop of loadFahVoucherIFData, but with no
        // size cap and no status filter. The entry keeps the org and period read from the entry
        // table.
        List<FahGLVoucherEntry> result = new ArrayList<>();
        SqlBuilder sql_line = new SqlBuilder();
        sql_line.append("select fid,fentryid,faccountid,fcurrencyid,flocalexchangerate,fmeasureunitid,");
        sql_line.append("fassgrpid,foriginaldebit,foriginalcredit,flocaldebit,flocalcredit,fquantity,fprice,fseq,");
        sql_line.append("fdescription,fentrydc,fmaincfitemid,fmaincfassgrpid,fsuppcfitemid,fsuppcfamount,fmaincfamount,");
        sql_line.append("fexpiredate,fbusinessnum,forgid,fperiodid,fgrpkeyhash,flinetypeid,fismerge from t_fah_voucherentry_if where ");
        sql_line.appendIn(" fid ",currBatch.toArray());
        sql_line.append(" order by fid");
        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql_line)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while(iterator.hasNext()){
                Row row = iterator.next();
                FahGLVoucherEntry entry = new FahGLVoucherEntry();
                long id = row.getLong("fid");
                entry.setId(id);
                entry.setEntryId(row.getLong("fentryid"));
                entry.setAccountId(row.getLong("faccountid"));
                entry.setOriCurrencyId(row.getLong("fcurrencyid"));
                entry.setLocalExchangeRate(row.getBigDecimal("flocalexchangerate"));
                entry.setUnitId(row.getLong("fmeasureunitid"));
                entry.setAssgrpId(row.getLong("fassgrpid"));
                entry.setOriCredit(row.getBigDecimal("foriginalcredit"));
                entry.setOriDebit(row.getBigDecimal("foriginaldebit"));
                entry.setLocalCredit(row.getBigDecimal("flocalcredit"));
                entry.setLocalDebit(row.getBigDecimal("flocaldebit"));
                entry.setQty(row.getBigDecimal("fquantity"));
                entry.setPrice(row.getBigDecimal("fprice"));
                entry.setSeq(row.getInteger("fseq"));
                entry.setDescription(row.getString("fdescription"));
                entry.setDcDirectory(row.getInteger("fentrydc"));
                entry.setMaincfitemID(row.getLong("fmaincfitemid"));
                entry.setMaincfamount(row.getBigDecimal("fmaincfamount"));
                entry.setSupcfamount(row.getBigDecimal("fsuppcfamount"));
                entry.setSupcfitemID(row.getLong("fsuppcfitemid"));
                entry.setMaincfassgrp(row.getLong("fmaincfassgrpid"));
                entry.setExpireDate(row.getDate("fexpiredate"));
                entry.setBusinessNum(row.getString("fbusinessnum"));
                entry.setForgid(row.getLong("forgid"));
                entry.setFperiodid(row.getLong("fperiodid"));
                entry.setGrpKeyHash(row.getLong("fgrpkeyhash"));
                entry.setLineTypeId(row.getLong("flinetypeid"));
                entry.setMerge(row.getBoolean("fismerge"));
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * 更新分录数据
     * @param fahVoucherLine
     * @param delete_Ids
     * @param update_params
     * @param updateEntryParam
     */
    public static void updateBatchData(BaseInsertSqlBuilder fahVoucherLine,Set<Long> delete_Ids,List<Object[]> update_params,List<Object[]> updateEntryParam) {

        // The delete by voucher id runs first, so it removes only rows that existed before this
        // call. Run later, it would also remove rows that the insert or the fid update place under
        // a deleted fid. All four steps share one transaction and are rolled back together on
        // error.
        try(TXHandle h = TX.required()) {
            try {
                if(!delete_Ids.isEmpty()) {
                    String sql = "delete from t_fah_voucherentry_if where fid = ?";
                    List<Object[]> params = delete_Ids.stream().map(m -> new Object[]{m}).collect(Collectors.toList());
                    DB.executeBatch(FAHCommonConstant.FI,sql, params);
                }
                // Inserts the buffered rows of the line builder, inside the same transaction as
                // the deletes and updates around it.
                BaseFlexFieldDao.doInsert(fahVoucherLine);
                if(!updateEntryParam.isEmpty()){
                    // Each parameter row is {new fid, old fid}, and it moves all entries of the
                    // old voucher under the new one.
                    String sql = "update t_fah_voucherentry_if set fid = ? where fid = ?";
                    DB.executeBatch(FAHCommonConstant.FI,sql, updateEntryParam);
                }
                if(!update_params.isEmpty()) {
                    // Each parameter row must hold seven values in this order: debit, credit,
                    // creator, attachments, booked date, business date, then voucher fid.
                    String sql = "update t_fah_voucher_if set fdebitlocamount = ?,fcreditlocamount = ?,fcreatorid = ?,fattachments = ?,fbookeddate = ?,fbizdate = ? where fid = ? ";
                    DB.executeBatch(FAHCommonConstant.FI,sql, update_params);
                }
            } catch (Exception ex) {
                //出异常了，事务回滚
                h.markRollback();
                throw ex;
            }
        }
    }

    /**
     * 创建追踪表数据
     * @param trackerHead
     * @param trackerLine
     * @param successXLAIds
     * @param glContext
     * @param isPostToGL
     */
    public static void createEvtTracker(BaseInsertSqlBuilder trackerHead,BaseInsertSqlBuilder trackerLine,Set<Long> successXLAIds,GLTaskVoucherPushContext glContext,boolean isPostToGL) {
        if (successXLAIds.isEmpty()) return;
        // The index starts from the rows already buffered in the line builder, so rows left from
        // earlier calls count toward the flush limit.
        int index = trackerLine.getSqlParamRowCnt();
        Long lastXLAId = 0L;
        Long lastGlId = 0L;
        // The maps link each source header and each source line to the merged voucher and its
        // entry, and they are built once per call from the context's tracker.
        Map<Long,Long> srcXlaIdToMergedVchIdMap = glContext.getTracker().buildXlaIdToMergedVchIdMap();
        Map<Long, Long> srcXlaEntryIdToMergedVchEntryIdMap = glContext.getTracker().buildXlaEntryIdToMergedVchEntryIdMap();
        String id_str = QFilterBuilder.buildSQLParamHolder(successXLAIds.size());
        String sql = "select a.fid as xlaid, a.fsrc_billtype as srcbilltype, a.fsrc_billid as srcbillid, a.fsrceventid as srceventid, b.fentryid as xlaentryid, b.fsrc_billentryid as srcbillentryid " +
                " from t_fah_ae_headers a left join t_fah_ae_lines b on a.fid = b.fid where a.fstatus = '4' and a.fid in ("+id_str+") order by a.fid";

        try(DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql,successXLAIds.toArray())) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long xlaId = row.getLong(0);
                String billType = row.getString(1);
                Long billId = row.getLong(2);
                Long xlaEntryId = row.getLong(4);
                Long srcbillentryid = row.getLong(5);
                // Buffers are flushed only when the limit is passed and a new header starts, so
                // one header's rows never span two flushes. For example, with preSaveMaxSize 1000
                // and index 1001, the flush waits for the next header's first row. Rows still
                // buffered when the loop ends are left in the builders for the caller to save.
                if (index > glContext.getPreSaveMaxSize() && !xlaId.equals(lastXLAId)) {
                    saveTrackerData(trackerHead, trackerLine);
                    trackerHead.clearSqlParamData();
                    trackerLine.clearSqlParamData();
                    index = 0;
                }
                // Buffers are fetched after a possible clear, so writes go into the current
                // parameter area.
                final ISqlParamBuffer paramBuffer_head = trackerHead.getSqlParamBuffer();
                final ISqlParamBuffer paramBuffer_line = trackerLine.getSqlParamBuffer();

                // A head row is written once per header, on the first row of that header.
                // lastXLAId starts at 0L, so the first real id always opens a head row.
                if (!xlaId.equals(lastXLAId)) {
                    // The merged voucher id is kept in lastGlId and reused for every line row of
                    // the same header.
                    lastGlId = srcXlaIdToMergedVchIdMap.get(xlaId);
                    paramBuffer_head.set(FahEvtTrackerHead.FSRCBILLID.getWriteIndex(), billId);
                    paramBuffer_head.set(FahEvtTrackerHead.FSRCBILLTYPE.getWriteIndex(), billType);
                    paramBuffer_head.set(FahEvtTrackerHead.FXLAHEADERID.getWriteIndex(), xlaId);
                    paramBuffer_head.set(FahEvtTrackerHead.FGLHEADERID.getWriteIndex(), lastGlId);
                    paramBuffer_head.set(FahEvtTrackerHead.FREVERSEFLAG.getWriteIndex(), glContext.getReverseStatusEnum().getCode());
                    paramBuffer_head.set(FahEvtTrackerHead.FSRCSYSTYPE.getWriteIndex(),getSysTypeAndPostGL(billType, isPostToGL));
                    paramBuffer_head.set(FahEvtTrackerHead.FREQUESTID.getWriteIndex(),glContext.getTracker().getRequestId());
                    paramBuffer_head.moveToNextParamRow();
                }
                // The merged entry id is looked up per source line, while the merged voucher id
                // comes from the header lookup above.
                Long glEntryId = srcXlaEntryIdToMergedVchEntryIdMap.get(xlaEntryId);
                paramBuffer_line.set(FahEvtTrackerLine.FSRCBILLTYPE.getWriteIndex(), billType);
                paramBuffer_line.set(FahEvtTrackerLine.FSRCBILLID.getWriteIndex(), billId);
                paramBuffer_line.set(FahEvtTrackerLine.FSRCBILLENTRYID.getWriteIndex(), srcbillentryid);
                paramBuffer_line.set(FahEvtTrackerLine.FREVERSEFLAG.getWriteIndex(),glContext.getReverseStatusEnum().getCode());
                paramBuffer_line.set(FahEvtTrackerLine.FREQUESTID.getWriteIndex(),glContext.getTracker().getRequestId());
                paramBuffer_line.set(FahEvtTrackerLine.FXLAHEADERID.getWriteIndex(),xlaId);
                paramBuffer_line.set(FahEvtTrackerLine.FXLALINEID.getWriteIndex(), xlaEntryId );
                paramBuffer_line.set(FahEvtTrackerLine.FGLHEADERID.getWriteIndex(), lastGlId);
                paramBuffer_line.set(FahEvtTrackerLine.FGLLINEID.getWriteIndex(), glEntryId);
                paramBuffer_line.moveToNextParamRow();
                lastXLAId = xlaId;
                index++;
            }
        }
    }

    /**
     * 按是否过账总账及单据类型前缀计算来源系统类型
     * @param billType
     * @param isPostToGL
     * @return
     */
    private static String getSysTypeAndPostGL(String billType,boolean isPostToGL) {
        // Encodes two flags into one code. Posting to GL gives "1" for bill types starting with
        // "fah_e_" and "0" for others; not posting gives "9" and "8". For example, "fah_e_x" with
        // isPostToGL false returns "9". A null billType throws NullPointerException at startsWith.
        String sysTypeAndPostGL;
        if(isPostToGL){
            if(billType.startsWith("fah_e_")){
                sysTypeAndPostGL = "1";
            }else{
                sysTypeAndPostGL = "0";
            }
        }else{
            if(billType.startsWith("fah_e_")){
                sysTypeAndPostGL = "9";
            }else{
                sysTypeAndPostGL = "8";
            }
        }
        return sysTypeAndPostGL;
    }

    /**
     * 保存追踪表数据
     * @param trackerHead
     * @param trackerLine
     */
    public static void saveTrackerData(BaseInsertSqlBuilder trackerHead,BaseInsertSqlBuilder trackerLine){
        // Head rows are inserted before line rows. This method opens no transaction of its own and
        // does not clear the builders; createEvtTracker clears them after calling it.
        BaseFlexFieldDao.doInsert(trackerHead);
        BaseFlexFieldDao.doInsert(trackerLine);
    }

    /**
     * 前置条件校验
     * @param context
     * @return
     */
    public static Boolean checkContext(GLTaskVoucherPushContext context) {
        // A null context or an empty id list returns false before any query runs.
        if(context == null || context.getNextBatchIds().isEmpty()) return false;

        List<Long> ids = new ArrayList<>(context.getNextBatchIds().size());
        String id_str = QFilterBuilder.buildSQLParamHolder(context.getNextBatchIds().size());
        // Keeps only the vouchers still in status 4 in the interface table. For example, ids
        // [5,6,7] where only 6 is status 4 leave [6] and return true.
        String sql = "select fid from t_fah_voucher_if where fstatus = '4' and fid in ("+id_str+")";
        try (DataSet queryDataSet = DB.queryDataSet(FahGroupMergeDataDao.class.getName(), FAHCommonConstant.FI, sql, context.getNextBatchIds().toArray())) {
            for(Iterator<Row> iterator = queryDataSet.iterator(); iterator.hasNext(); ) {
                Row row = iterator.next();
                ids.add(row.getLong("fid"));
            }
        }
        // The context's own list is cleared and refilled in place, so every holder of that list
        // sees the filtered ids. The order now follows the query result, not the original order.
        context.getNextBatchIds().clear();
        context.getNextBatchIds().addAll(ids);
        return !context.getNextBatchIds().isEmpty();
    }
}
