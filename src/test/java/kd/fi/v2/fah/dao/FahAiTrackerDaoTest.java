/*
 * SQL-backed tests for the DAO that links source bills to vouchers through two tracker tables.
 * They also cover deleting tracker and business-voucher rows by voucher and org, and updating
 * their period. Each test starts from empty tables.
 */
package kd.fi.v2.fah.dao;

import static kd.fi.v2.fah.dao.SqlTestDb.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FahAiTrackerDaoTest {

    @BeforeEach
    void clean() {
        clear("t_ai_daptracker", "t_ai_daptrackerentry", "t_ai_bizvoucher", "t_ai_bizvoucherentry", "t_ai_bizvouchersubentry",
                "t_fah_evt_tracker");
    }

    @Test
    void queriesJoinBothTrackers() {
        // Bill 100 appears in both trackers: voucher 900 is in both, and voucher 902 is only in
        // the event tracker.
        exec("insert into t_ai_daptracker (fid, fbilltype, fsourcebillid, fvoucherid) values (1,'ap_bill',100,900),(2,'ap_bill',101,901),(3,'ar_bill',200,900)");
        exec("insert into t_fah_evt_tracker (fsrc_billtype, fsrc_billid, fgl_header_id) values ('ap_bill',100,900),('ap_bill',100,902)");

        // Voucher ids are merged from both trackers. Bill 100 gets 900 from both plus 902, and the
        // set collapses the duplicate 900.
        assertEquals(Map.of(100L, Set.of(900L, 902L), 101L, Set.of(901L)), FahAiTrackerDao.getVoucherIdAndBillIdsByTracker("ap_bill", List.of(100L, 101L)));
        assertEquals(Map.of("ap_bill", Set.of(100L), "ar_bill", Set.of(200L)), FahAiTrackerDao.getBillTypeAndIdsByVoucherId(900L));
        // 901 is found through the dap tracker and 902 through the event tracker, both under
        // ap_bill.
        assertEquals(Map.of("ap_bill", Set.of(100L, 101L)), FahAiTrackerDao.getBillTypeAndIdsByVoucherIdSet(List.of(901L, 902L)));

        Map<String, List<Long[]>> byVch = FahAiTrackerDao.getBillToVchRelationDtoByVchIDSet("ap_bill", List.of(900L));
        assertEquals(Set.of("ap_bill"), byVch.keySet());
        // The pair 100 and 900 appears twice, once per tracker, because this list keeps
        // duplicates.
        assertEquals(List.of(100L, 900L, 100L, 900L), byVch.get("ap_bill").stream().flatMap(Stream::of).toList());
        // A null bill type drops the type filter, so ar_bill appears too.
        assertEquals(Set.of("ap_bill", "ar_bill"), FahAiTrackerDao.getBillToVchRelationDtoByVchIDSet(null, List.of(900L)).keySet());

        // An empty bill type also means all types. ap_bill then has three pairs: 900 twice and 902
        // once.
        Map<String, List<Long[]>> byBill = FahAiTrackerDao.getBillToVchReDtoByBillTypeAndIds("", List.of(100L, 200L));
        assertEquals(3, byBill.get("ap_bill").size());
        assertEquals(List.of(200L, 900L), List.of(byBill.get("ar_bill").get(0)));
        assertEquals(Set.of("ar_bill"), FahAiTrackerDao.getBillToVchReDtoByBillTypeAndIds("ar_bill", List.of(100L, 200L)).keySet());
    }

    @Test
    void deleteWithAndWithoutOrgAndUpdatePeriod() {
        exec("insert into t_ai_bizvoucher (fid, forgid, fglvoucherid) values (10,1,900),(11,2,900),(12,1,901)");
        exec("insert into t_ai_bizvoucherentry values (20,10),(21,11),(22,12)");
        exec("insert into t_ai_bizvouchersubentry values (30,20),(31,21),(32,22)");
        exec("insert into t_ai_daptracker (fid, forgid, fvoucherid) values (1,1,900),(2,2,900),(3,1,901)");
        exec("insert into t_ai_daptrackerentry values (40,1),(41,2),(42,3)");
        String left = "select fid from t_ai_bizvoucher union all select fentryid from t_ai_bizvoucherentry union all select fdetailid from "
                + "t_ai_bizvouchersubentry union all select fid from t_ai_daptracker union all select fentryid from t_ai_daptrackerentry order by 1";

        // Org 1 limits the delete to business voucher 10 and tracker 1, with their entries 20, 30
        // and 40. The org 2 rows for voucher 900 survive.
        FahAiTrackerDao.deleteDapTrackerAndBizVch(1L, List.of(900L));
        assertEquals(List.of(2L, 3L, 11L, 12L, 21L, 22L, 31L, 32L, 41L, 42L), longs(left));
        // With a null org, the remaining rows of voucher 900 are removed: 2, 11, 21, 31 and 41.
        FahAiTrackerDao.deleteDapTrackerAndBizVch(null, List.of(900L));
        assertEquals(List.of(3L, 12L, 22L, 32L, 42L), longs(left));

        Timestamp booked = Timestamp.valueOf("2024-01-31 00:00:00");
        Timestamp biz = Timestamp.valueOf("2024-01-15 00:00:00");
        // The row holds period, booked date, business date and voucher id. Only the rows of
        // voucher 901 remain, and both tables take period 5.
        FahAiTrackerDao.updateBizVchAndTrackerByVchId(List.<Object[]>of(new Object[]{5L, booked, biz, 901L}));
        assertEquals(List.of("5 2024-01-31 00:00:00 2024-01-15 00:00:00"), strings("select concat_ws(' ', fperiodid, fbookeddate, fbizdate) from t_ai_bizvoucher"));
        assertEquals(List.of(5L), longs("select fperiodid from t_ai_daptracker"));
    }
}
