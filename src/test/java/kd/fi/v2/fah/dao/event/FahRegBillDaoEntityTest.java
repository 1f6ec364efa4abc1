/*
 * Entity tests for FahRegBillDao and RegisterBillTypeCheckService. reg() seeds one registration
 * and its key-field rows. The tests read these back through single and batch lookups, the type
 * check service, the rule check and the two tree builders. clean() empties the registrations, key
 * fields, platform cloud, app and entity rows, the data models and both rule tables before each
 * test.
 */
package kd.fi.v2.fah.dao.event;

import static kd.fi.v2.fah.dao.event.FahRegBillDao.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.v2.fah.dto.FahRegBillDTO;
import kd.fi.v2.fah.models.register.RegisterBillType;
import kd.fi.v2.fah.services.cache.RegisterBillTypeCheckService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Registered bills (fah_regbill); jobs run on new threads, whose registration cache starts empty. */
class FahRegBillDaoEntityTest {

    static final DBRoute R = DBRoute.of("fah");

    @BeforeEach
    void clean() {
        for (String t : new String[]{"t_fah_regbill", "t_fah_regbill_keyfield", "t_bos_devportal_bizapp", "t_bos_devportal_bizcloud",
                "t_bos_entityobject", "t_fah_ext_datamodel", "t_fah_evt_gen_rule", "t_fah_dispatch_rule"}) {
            DB.execute(R, "delete from " + t);
        }
    }

    /** Org field is app + "org"; one key-field entry per {status, date field} pair. */
    static void reg(long id, String billType, String app, String enable, String... entries) {
        DB.execute(R, "insert into t_fah_regbill (fid, fsrcbilltypeid, fsrcappid, fenable, fsrcbillorgfield, fsrcbillstatusfield) values (?,?,?,?,?,?)",
                id, billType, app, enable, app + "org", "billstatus");
        // entries must hold {status, date field} pairs, because an odd length would make entries[i
        // + 1] go out of bounds.
        for (int i = 0; i < entries.length; i += 2) {
            // Entry id is id * 10 + i. For reg 1 with two pairs, i is 0 and then 2, which gives
            // entry ids 10 and 12.
            DB.execute(R, "insert into t_fah_regbill_keyfield (fentryid, fid, fsrcbillstatusval, fsrcbilldatefieldnum) values (?,?,?,?)",
                    id * 10 + i, id, entries[i], entries[i + 1]);
        }
    }

    static String sorted(Map<String, ?> map) {
        // A TreeMap sorts the keys, so the printed form does not depend on the order the DAO fills
        // its map.
        return new TreeMap<>(map).toString();
    }

    static void onNewThread(Runnable job) {
        // The job runs on a thread created for it, and the test waits for it. join rethrows a
        // failed assertion wrapped in CompletionException, so the test still fails.
        CompletableFuture.runAsync(job, r -> new Thread(r).start()).join();
    }

    @Test
    void registrationsWithOneEntryPerKeyFieldRowAndRules() {
        // Registration 1 has two key-field rows; gl_bill is registered but disabled.
        reg(1, "ap_bill", "ap", "1", "C", "bizdate", "D", "auditdate");
        reg(2, "ar_bill", "ar", "1", "B", "bookdate");
        reg(3, "gl_bill", "gl", "0", "C", "gldate");
        List<String> apAr = Arrays.asList("ap_bill", "ar_bill");
        onNewThread(() -> {
            // The first result is ap_bill's registration, id 1.
            FahRegBillDTO ap = batchQueryRegBillByBillType(Arrays.asList("ap_bill", "none")).get(0);
            // The expected values, in order: ap_bill's id and app, its status field with statuses
            // C and D, the status lists per type, its first date field, ar_bill's org field, and
            // the batch date and org maps. Next come the keys of the pair lookups, each being the
            // field its method name lists first. Last are the bill type read for disabled
            // registration 3 and the registered numbers, which leave out gl_bill.
            assertEquals("1 ap billstatus[C, D] {ap_bill=[C, D], ar_bill=[B]} bizdate arorg {ap_bill=bizdate, ar_bill=bookdate} "
                    + "{ap_bill=aporg, ar_bill=arorg} arorg bookdate gl_bill [ap_bill, ar_bill]", String.join(" ", ap.getId() + "",
                    ap.getSrcAppId(), queryAllowBillStatus("ap_bill").item1 + queryAllowBillStatus("ap_bill").item2,
                    sorted(getBillType2Status(apAr)), querySrcDate("ap_bill"), querySrcOrg("ar_bill"), sorted(batchQuerySrcDate(apAr)),
                    sorted(batchQuerySrcOrg(apAr)), batchQuerySrcOrgAndSrcDate(apAr).get("ar_bill").getKey(),
                    batchQuerySrcDateAndSrcOrg(apAr).get("ar_bill").getKey(), queryBillInfoByIds(List.of(3L)).get(3L).getString("srcbilltype"),
                    new TreeSet<>(getRegBillNumbers()).toString()));
        });
        // the check service loads the enabled registrations once and hands out clones, in input order
        RegisterBillTypeCheckService.RegisterBillTypeCheckResult result = new RegisterBillTypeCheckService()
                .checkValidateBillType(Arrays.asList("gl_bill", "ap_bill", "none", "ap_bill"));
        List<RegisterBillType> valid = result.getValidBillType();
        assertEquals("ap_bill bizdate aporg", valid.get(0).getBillType() + " " + valid.get(0).getDateField() + " " + valid.get(0).getOrgField());
        assertNotSame(valid.get(0), valid.get(1));
        // gl_bill is invalid because its registration is disabled. The duplicate ap_bill gives two
        // valid entries and no invalid one.
        assertEquals(Arrays.asList("gl_bill", "none"), result.getInvalidBillType());

        // generation rules (enabled) and dispatch rules both count
        DB.execute(R, "insert into t_fah_evt_gen_rule (fid, fgroupid, fenable) values (1, 'ap_bill', '1'), (2, 'ar_bill', '0')");
        DB.execute(R, "insert into t_fah_dispatch_rule (fid, fsrcbilltypeid) values (1, 'gl_bill')");
        // ar_bill's only generation rule is disabled and it has no dispatch rule, so it is left
        // out.
        assertEquals("[ap_bill, gl_bill]", new TreeSet<>(hasGenOrDispatchRule(Arrays.asList("ap_bill", "ar_bill", "gl_bill"))).toString());
    }

    @Test
    void unregisteredTypeIsCachedEmptyOnTheThread() {
        onNewThread(() -> {
            // An unregistered type gives an empty date string and an empty org map.
            assertEquals("", querySrcDate("late_bill"));
            assertEquals("{}", batchQuerySrcOrg(List.of("late_bill")).toString());
            // registered now, but the thread does not query the type again: the second answer is the first
            reg(5, "late_bill", "ap", "1", "C", "bizdate");
            assertEquals("", querySrcDate("late_bill"));
            assertEquals("{}", batchQuerySrcOrg(List.of("late_bill")).toString());
        });
        // A fresh thread sees the registration made during the previous job and returns its org
        // field.
        onNewThread(() -> assertEquals("aporg", querySrcOrg("late_bill")));
    }

    @Test
    void billTreesInNameOrder() {
        // Cloud c2 is named B and c1 is named A, so name order puts c1 first.
        DB.execute(R, "insert into t_bos_devportal_bizcloud (fid, fname) values ('c2', 'B'), ('c1', 'A')");
        DB.execute(R, "insert into t_bos_devportal_bizapp (fid, fname, fbizcloudid) values ('a1', 'Pay', 'c2'), ('a2', 'Asset', 'c2'), ('a3', 'GL', 'c1'), ('a4', 'X', null)");
        DB.execute(R, "insert into t_bos_entityobject (fid, fname) values ('b1', 'Pay bill'), ('b2', 'Invoice'), ('b3', 'Card')");
        reg(1, "b1", "a1", "1");
        reg(2, "b2", "a1", "1");
        reg(3, "b3", "a2", "1");
        // Registration 4 uses app a4, which has no cloud, and registration 6 is disabled. Neither
        // appears in the output below.
        reg(4, "b3", "a4", "1");
        reg(5, "b3", "a3", "1");
        reg(6, "b1", "a3", "0");
        Map<String, Map<String, String>> cloudApps = new LinkedHashMap<>();
        Map<String, Map<String, String>> appBills = new LinkedHashMap<>();
        Map<String, List<String>> index = new TreeMap<>();
        getNormalBillTreeNode(cloudApps, appBills, index);
        // Apps and bills are ordered by name within their parent, for example Asset before Pay.
        // The index maps each app id and cloud id to the bill ids under it in that same order, so
        // c2 gets a2's b3 before a1's b2 and b1.
        assertEquals("{c1={a3=GL}, c2={a2=Asset, a1=Pay}}{a3={b3=Card}, a2={b3=Card}, a1={b2=Invoice, b1=Pay bill}}"
                + "{a1=[b2, b1], a2=[b3], a3=[b3], c1=[b3], c2=[b3, b2, b1]}",
                "" + cloudApps + appBills + index);

        // event classes (fah_e_ + number) under their groups by name, with the latest data model's table name
        DB.execute(R, "insert into t_fah_ext_datamodel (fid, fnumber, fname, fgroupid, flatestversion, ftablename) values (1, 'ev1', 'Ship', 71, '1', 't_ev1'), "
                + "(2, 'ev1', 'Old', 71, '0', 't_old'), (3, 'ev2', 'Cost', 71, '1', 't_ev2'), (4, 'ev3', 'Accrue', 70, '1', 't_ev3')");
        reg(7, "fah_e_ev1", "fah", "1");
        reg(8, "fah_e_ev2", "fah", "1");
        reg(9, "fah_e_ev3", "fah", "1");
        index = new TreeMap<>();
        Map<String, kd.bos.entity.tree.TreeNode> groups = new LinkedHashMap<>();
        getEvtBillTreeNode(groups, index);
        // ev1 takes t_ev1 from its latest-version row and not t_old. Groups are keyed by group id,
        // and the index also lists every table under the keys fah and fi.
        assertEquals("[70, 71]{70=[t_ev3], 71=[t_ev2, t_ev1], fah=[t_ev3, t_ev2, t_ev1], fi=[t_ev3, t_ev2, t_ev1]}", groups.keySet() + "" + index);
    }
}
