/*
 * SQL-backed tests for the group-merge DAO. They cover reading the merge and rewrite configs,
 * status changes on events and entry headers, and the interface-voucher tables. They also cover
 * batched voucher loading, tracker writing, request filtering and pruning the context. Each test
 * starts with vouchers 10 to 12 and their entries seeded, and contexts are built for request 77
 * with the REVERSE status.
 */
package kd.fi.v2.fah.dao;

import static kd.fi.v2.fah.dao.SqlTestDb.*;
import static kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum.NORMAL;
import static kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum.REVERSE;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.*;

import kd.bos.dataentity.Tuple;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.event.*;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.groupmerge.*;
import kd.fi.v2.fah.models.voucher.*;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FahGroupMergeDataDaoTest {

    static final Timestamp BOOKED = Timestamp.valueOf("2024-01-31 00:00:00");

    @BeforeEach
    void clean() {
        clear("t_fah_xla_merge_custflds", "t_fah_xla_vch_rewrtrule", "t_fah_event_header", "t_fah_ae_headers", "t_fah_ae_headers_tmp",
                "t_fah_ae_lines", "t_fah_request_task", "t_fah_task_skip_bills", "t_fah_task_fail_bills", "t_fah_voucher_if",
                "t_fah_voucherentry_if", "t_fah_evt_tracker", "t_fah_evt_tracker_line");
        // vouchers 10, 11 (status 4) and 12 (status 0): two entries under each of 10 and 11, one under 12
        exec("insert into t_fah_voucher_if (fid, fstatus, fnumber, forgid, floccurrency, fbookid, fbookeddate) values"
                + " (10,'4','V10',1,2,3,?),(11,'4','V11',1,2,3,?),(12,'0','V12',1,2,3,?)", BOOKED, BOOKED, BOOKED);
        // Entries carry org 99 and only 1001 is flagged for merge, so any read that returns org 1
        // takes it from the header.
        exec("insert into t_fah_voucherentry_if (fentryid, fid, forgid, fismerge) values"
                + " (1001,10,99,'1'),(1002,10,99,'0'),(1003,11,99,'0'),(1004,11,99,'0'),(1005,12,99,'0')");
    }

    /**
     * Builds a push context for request 77 with the REVERSE status, a pre-save limit, and the
     * voucher ids pending for the next batch.
     */
    static GLTaskVoucherPushContext context(int preSaveMaxSize, Long... nextBatchIds) {
        GLTaskVoucherPushContext context = new GLTaskVoucherPushContext(77L, REVERSE, preSaveMaxSize);
        context.getNextBatchIds().addAll(List.of(nextBatchIds));
        return context;
    }

    @Test
    void mergeAndRebuildRules() {
        // The second row has no custom field, so it is dropped and only one config is read.
        exec("insert into t_fah_xla_merge_custflds values (1,'ap_bill','f_dept','部门'),(1,'ap_bill',null,'x')");
        List<CustomMergeFieldConfig> fields = FahGroupMergeDataDao.queryBillMergeField(1L);
        assertEquals(1, fields.size());
        assertEquals("ap_bill f_dept 部门", String.join(" ", fields.get(0).getSrcBillType(), fields.get(0).getCustomField(), fields.get(0).getCustomFieldDesc()));

        exec("insert into t_fah_xla_vch_rewrtrule values (1,1,'creator','fixed','7','0','0','1'),(1,2,'bizdate','src','1','1','2','0')");
        // Slots follow the field, not the row sequence: creator fills slot 0 and bizdate fills
        // slot 3, leaving slots 1 and 2 null.
        ReBuildFieldConfig[] slots = FahGroupMergeDataDao.queryRebuildField(1L);
        assertNull(slots[1]);
        assertNull(slots[2]);
        ReBuildFieldConfig c = slots[0];
        // The text codes 'fixed' and 'src' come back as FIXED_VALUE and SOURCE_VALUE.
        assertEquals(List.of(VchValueSetTypeEnum.FIXED_VALUE, VchValueSetSelectEnum.FIRST, DataValueTypeEnum.LONG, true, "7"),
                List.of(c.getSetType(), c.getSelectType(), c.getDataType(), c.getSrcFieldEnable(), c.getFieldSetVal()));
        c = slots[3];
        assertEquals(List.of(VchValueSetTypeEnum.SOURCE_VALUE, VchValueSetSelectEnum.LAST, DataValueTypeEnum.DATE, false),
                List.of(c.getSetType(), c.getSelectType(), c.getDataType(), c.getSrcFieldEnable()));
    }

    @Test
    void statusesOfEventsAndXlaHeaders() {
        // Event 501 has 3 lines and event 502 has 800. Both entry headers share merge rule 7, so
        // they fall into one group below.
        exec("insert into t_fah_event_header (fid, fsrc_billid, fstatus, fevtlinecnt) values (501,100,'4',3),(502,101,'4',800)");
        exec("insert into t_fah_ae_headers (fid, fsrceventid, fstatus, fmergeruleid) values (601,501,'4',7),(602,502,'4',7)");
        assertTrue(FahGroupMergeDataDao.queryAndCheckOneToOneMerge(Set.of(100L, 101L)));
        // Bill 102 has no event, so a set that includes it fails the check.
        assertFalse(FahGroupMergeDataDao.queryAndCheckOneToOneMerge(Set.of(100L, 102L)));

        List<Long> bigIds = new ArrayList<>();
        // With a limit of 500, header 601, whose event has 3 lines, goes to the plain list. Header
        // 602, with 800 lines, gets its own sublist and is also added to bigIds.
        Tuple<List<Long>, List<List<Long>>> group = FahGroupMergeDataDao.queryXLABaseInfo(List.of(601L, 602L), 500, bigIds).get(7L);
        assertEquals(List.of(601L), group.item1);
        assertEquals(List.of(List.of(602L)), group.item2);
        assertEquals(List.of(602L), bigIds);

        // '-' marks a column that is still null, so untouched rows are easy to see.
        String xla = "select fid || ' ' || coalesce(fvoucherstatus, '-') from t_fah_ae_headers order by fid";
        String evt = "select fid || ' ' || coalesce(fcreatestage || ' ' || fcreatestatus, '-') from t_fah_event_header order by fid";
        Map<Long, Set<Long>> vchToXla = Map.of(900L, Set.of(601L), 901L, Set.of(602L));
        // Only the headers of voucher 900 change: 601 gets voucher status 2, and its event 501
        // gets stage 2 with status 4. Rows 602 and 502 stay null.
        FahGroupMergeDataDao.notPushVoucherStatus(List.of(900L), vchToXla);
        assertEquals(List.of("601 2", "602 -"), strings(xla));
        assertEquals(List.of("501 2 4", "502 -"), strings(evt));
        // Vouchers in the first list set their headers to 1 and those in the second list to 9, so
        // 601 gets 1 and 602 gets 9.
        FahGroupMergeDataDao.changeXLAStatus(List.of(900L), List.of(901L), vchToXla);
        assertEquals(List.of("601 1", "602 9"), strings(xla));
        // Events follow the same split: each gets stage 3, with status 4 for 501 and 9 for 502.
        FahGroupMergeDataDao.changeEventStatus(List.of(900L), List.of(901L), vchToXla);
        assertEquals(List.of("501 3 4", "502 3 9"), strings(evt));
    }

    @Test
    void interfaceVoucherTables() {
        Map<Long, Object[]> cache = new HashMap<>();
        // Only voucher 10 loads, since 12 has status 0. The loaded head's org, currency, book and
        // booked date are cached under its id.
        assertEquals(List.of("V10"), FahGroupMergeDataDao.loadFahVoucherHead(List.of(10L, 12L), cache).stream().map(FahGLVoucher::getNumber).toList());
        assertArrayEquals(new Object[]{1L, 2L, 3L, BOOKED}, cache.get(10L));
        assertArrayEquals(cache.get(10L), FahGroupMergeDataDao.getFahHeadKeyValueInfo(10L));
        // A voucher that is not in the cache gives an array of four nulls rather than null.
        assertArrayEquals(new Object[4], FahGroupMergeDataDao.getFahHeadKeyValueInfo(12L));
        // Counts entries per voucher id. Voucher 13 has no entries and is left out of the map.
        assertEquals(Map.of(10L, 2, 12L, 1), FahGroupMergeDataDao.getIntertableEntrySize(Map.of(1L, List.of(10L, 12L, 13L))));
        assertEquals(List.of(1001L, 1002L), FahGroupMergeDataDao.loadFahVoucherEntry(List.of(10L)).stream().map(FahGLVoucherEntry::getEntryId).toList());

        // Deletes by entry id, so only 1005 is removed.
        FahGroupMergeDataDao.deletePreData(List.of(1005L));
        assertEquals(List.of(1001L, 1002L, 1003L, 1004L), longs("select fentryid from t_fah_voucherentry_if order by 1"));

        // 10's lines give way to merged line 1006, then moved to 11
        BaseInsertSqlBuilder line = new BaseInsertSqlBuilder("t_fah_voucherentry_if", "fentryid", "fid");
        line.getSqlParamBuffer().set(0, 1006L);
        line.getSqlParamBuffer().set(1, 10L);
        line.getSqlParamBuffer().moveToNextParamRow();
        // The header row updates voucher 11 with debit 26, creator 8 and attachments 2. The move
        // row [11, 10] shifts voucher 10's entries, including the new 1006, to 11.
        FahGroupMergeDataDao.updateBatchData(line, Set.of(10L), List.<Object[]>of(new Object[]{new BigDecimal("26"), BigDecimal.ZERO, 8L, 2, BOOKED, BOOKED, 11L}),
                List.<Object[]>of(new Object[]{11L, 10L}));
        assertEquals(List.of("1003 11", "1004 11", "1006 11"), strings("select fentryid || ' ' || fid from t_fah_voucherentry_if order by 1"));
        assertEquals(List.of("26.0000000000 8 2"), strings("select concat_ws(' ', fdebitlocamount, fcreatorid, fattachments) from t_fah_voucher_if where fid = 11"));

        // a failed insert is thrown and the delete before it rolled back
        BaseInsertSqlBuilder twice = new BaseInsertSqlBuilder("t_fah_voucherentry_if", "fentryid", "fid");
        // Buffers the same entry 1007 twice, and the call below is expected to fail on the second
        // insert.
        for (int i = 0; i < 2; i++) {
            twice.getSqlParamBuffer().set(0, 1007L);
            twice.getSqlParamBuffer().set(1, 11L);
            twice.getSqlParamBuffer().moveToNextParamRow();
        }
        assertThrows(RuntimeException.class, () -> FahGroupMergeDataDao.updateBatchData(twice, Set.of(11L), List.of(), List.of()));
        assertEquals(List.of("1003 11", "1004 11", "1006 11"), strings("select fentryid || ' ' || fid from t_fah_voucherentry_if order by 1"));
    }

    @Test
    void loadFahVoucherIFDataCutsAfterThreshold() {
        // Makes voucher 12 loadable, so the entry cut, not the status, decides what waits.
        exec("update t_fah_voucher_if set fstatus = '4'");
        GLTaskVoucherPushContext context = context(100, 10L, 11L, 12L);
        // entry 3 passes the threshold: 11 is read to its end, 12 waits for the next batch
        FahGroupMergeDataDao.loadFahVoucherIFData(context, 2);
        List<FahGLVoucher> loaded = context.getCurrBatchSrcVoucher();
        assertEquals(List.of(10L, 11L), loaded.stream().map(FahGLVoucher::getId).toList());
        assertEquals(List.of(1003L, 1004L), loaded.get(1).getEntryRows().stream().map(FahGLVoucherEntry::getEntryId).toList());
        // The entry's own org is 99; the loaded value 1 comes from the voucher head.
        assertEquals(1L, loaded.get(1).getEntryRows().get(0).getForgid());

        loaded.clear();
        // loaded is the context's own list, so clearing it empties the context's batch. The next
        // call, with limit 5, fills it with three vouchers.
        FahGroupMergeDataDao.loadFahVoucherIFData(context, 5);
        assertEquals(3, loaded.size());
    }

    @Test
    void createEvtTrackerFlushesBetweenHeadersWithSourceSystemCodes() {
        // Header 601 has three lines, 602 has one and 603 has none. Header 604 has status 0 and is
        // not tracked to any voucher.
        exec("insert into t_fah_ae_headers (fid, fsrc_billtype, fsrc_billid, fstatus) values (601,'ap_bill',100,'4'),(602,'fah_e_evt',101,'4'),"
                + "(603,'ap_bill',102,'4'),(604,'ap_bill',103,'0')");
        exec("insert into t_fah_ae_lines values (6011,601,1),(6012,601,2),(6013,601,3),(6021,602,4),(6041,604,5)");
        // A pre-save limit of 2 forces a flush once the buffered lines pass it.
        GLTaskVoucherPushContext context = context(2);
        context.getTracker().trackVoucher(900L, 601L);
        context.getTracker().trackVoucher(900L, 602L);
        context.getTracker().trackVoucher(901L, 603L);
        context.getTracker().trackVoucherEntry(9001L, 6011L);
        context.getTracker().trackVoucherEntry(9001L, 6021L);
        BaseInsertSqlBuilder head = new BaseInsertSqlBuilder("t_fah_evt_tracker",
                "fsrc_billtype", "fsrc_billid", "fxla_header_id", "fgl_header_id", "freverseflag", "fsrcsystype", "frequestid");
        BaseInsertSqlBuilder line = new BaseInsertSqlBuilder("t_fah_evt_tracker_line", "fsrc_billtype", "fsrc_billid", "fsrc_billentryid",
                "fxla_header_id", "fxla_line_id", "fgl_header_id", "fgl_line_id", "freverseflag", "frequestid");

        // 601's three lines pass the limit 2: 601 is written when 602 starts, 602 and 603 stay buffered
        FahGroupMergeDataDao.createEvtTracker(head, line, Set.of(601L, 602L, 603L, 604L), context, true);
        // One header row and three line rows reached the tables, while the line of 602 and the row
        // of 603 stay buffered.
        assertEquals(List.of(1L, 3L), longs("select count(*) from t_fah_evt_tracker union all select count(*) from t_fah_evt_tracker_line"));
        assertEquals(2, line.getSqlParamRowCnt());

        FahGroupMergeDataDao.saveTrackerData(head, line);
        // freverseflag 2 and frequestid 77 come from the context. fsrcsystype is 0 for ap_bill and
        // 1 for fah_e_evt, and 604 never appears.
        assertEquals(List.of("ap_bill 100 601 900 2 0 77", "fah_e_evt 101 602 900 2 1 77", "ap_bill 102 603 901 2 0 77"), strings("select concat_ws(' ', "
                + "fsrc_billtype, fsrc_billid, fxla_header_id, fgl_header_id, freverseflag, fsrcsystype, frequestid) from t_fah_evt_tracker order by fxla_header_id"));
        // Lines that were not merged into a GL line leave fgl_line_id empty. Header 603, which has
        // no lines, still gets one line row holding only the voucher, the flag and the request.
        assertEquals(List.of("6011 9001 900 1 2 77", "6012 900 2 2 77", "6013 900 3 2 77", "6021 9001 900 4 2 77", "901 2 77"),
                strings("select concat_ws(' ', fxla_line_id, fgl_line_id, fgl_header_id, fsrc_billentryid, freverseflag, frequestid)"
                        + " from t_fah_evt_tracker_line order by fxla_header_id, fxla_line_id"));

        // Clears the buffered header rows so the indexes read below start at 0.
        head.clearSqlParamData();
        // With the last argument false, the source-system column at index 5 holds other codes than
        // 0 and 1.
        FahGroupMergeDataDao.createEvtTracker(head, line, Set.of(601L, 602L), context(100), false);
        assertEquals(List.of("8", "9"), List.of(head.getSqlParamRows().get(0)[5], head.getSqlParamRows().get(1)[5]));
    }

    @Test
    void currRequestXlaDataSkipsFailedTasksAndExcludedBills() {
        // Request 77's task is stored with status 9, FAILURE's code in TaskStatusEnum, and its
        // read below comes back empty.
        exec("insert into t_fah_request_task values (77,'9'),(78,'1')");
        // For request 78, header 601 is skipped bill 100 and 602 is failed bill 101. Header 603
        // has status 0, and 604 belongs to request 77.
        exec("insert into t_fah_ae_headers (fid, frequestid, fstatus, fsrc_billid) values (601,78,'4',100),(602,78,'4',101),(603,78,'0',102),(604,77,'4',104)");
        exec("insert into t_fah_ae_headers_tmp values (701,100,'4',78),(702,103,'4',78)");
        exec("insert into t_fah_task_skip_bills values (78,100)");
        exec("insert into t_fah_task_fail_bills values (78,101)");
        assertEquals(List.of(), FahGroupMergeDataDao.getCurrRequestXLAData(77L, true, NORMAL));
        // REVERSE keeps only the failed bill's header and NORMAL only the skipped bill's header;
        // 603 drops out in both.
        assertEquals(List.of(602L), FahGroupMergeDataDao.getCurrRequestXLAData(78L, true, REVERSE));
        assertEquals(List.of(601L), FahGroupMergeDataDao.getCurrRequestXLAData(78L, true, NORMAL));
        // With false, the temp table is read, and 701 for skipped bill 100 is still returned.
        assertEquals(List.of(701L, 702L), FahGroupMergeDataDao.getCurrRequestXLAData(78L, false, NORMAL));
    }

    @Test
    void checkContextKeepsOnlyPendingVouchers() {
        // Of the pending ids 12, 10 and 13, only 10 survives, since 12 has status 0 and 13 does
        // not exist. A non-empty result gives true.
        GLTaskVoucherPushContext context = context(100, 12L, 10L, 13L);
        assertTrue(FahGroupMergeDataDao.checkContext(context));
        assertEquals(List.of(10L), context.getNextBatchIds());
        context.getNextBatchIds().set(0, 12L);
        // When nothing survives, the list is emptied and false is returned; a null context also
        // gives false.
        assertFalse(FahGroupMergeDataDao.checkContext(context));
        assertTrue(context.getNextBatchIds().isEmpty());
        assertFalse(FahGroupMergeDataDao.checkContext(null));
    }
}
