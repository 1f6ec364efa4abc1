/*
 * Demo entry point that seeds the fah route with one registered sales bill, an event rule with two
 * lines, an accounting rule, interface vouchers and trackers. It then prints what the readers
 * build from them. The rule model comes through the thread cache for event rule 5 and the
 * registration through FahRegBillDao. Voucher ids by bill come from FahAiTrackerDao, and a batch
 * of interface vouchers from FahGroupMergeDataDao. All seeding is done before the first read.
 */
package kd.fi.v2.fah.example;

import java.util.Arrays;
import java.util.Collections;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.dao.FahAiTrackerDao;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.dao.event.FahRegBillDao;
import kd.fi.v2.fah.dto.FahRegBillDTO;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.models.xla.XLARuleAcctPurpGroup;
import kd.fi.v2.fah.models.xla.XLARuleModelConfig;
import kd.fi.v2.fah.models.xla.XLARuleSourceDataGroup;

/**
 * The host's part: puts a small configuration into the in-memory database, as a user would through the
 * platform's forms, then calls the project's own entry points and prints what they return.
 */
public class FahExample {

    private static void sql(String sql) {
        // Values are written straight into the SQL text, with no parameters.
        DB.execute(DBRoute.of("fah"), sql);
    }

    public static void main(String[] args) {
        // a sales bill of another app, registered with the hub
        sql("insert into t_bos_devportal_bizcloud values ('scm', 'Supply chain')");
        sql("insert into t_bos_devportal_bizapp values ('sm', 'Sales', 'scm')");
        sql("insert into t_bos_entityobject values ('demo_salebill', 'Sales bill')");
        // The registration names org as its org field and billstatus as its status field.
        // Key-field row 11 gives status C with date field bizdate.
        sql("insert into t_fah_regbill (fid, fsrcbilltypeid, fsrcappid, fsrcbillorgfield, fsrcbillstatusfield) "
                + "values (1, 'demo_salebill', 'sm', 'org', 'billstatus')");
        sql("insert into t_fah_regbill_keyfield values (11, 1, 'C', 'bizdate', 'evtstatus')");

        // event rule 5 on the bill: lines 51 and 52 on the bill entry, amounts from value configs 701 and 702
        sql("insert into t_fah_evt_gen_rule (fid, fgroupid) values (5, 'demo_salebill')");
        sql("insert into t_fah_evt_gen_rule_line (fentryid, fid, fsourceentry, famount) values (51, 5, 'billentry', 701), "
                + "(52, 5, 'billentry', 702)");
        sql("insert into t_fah_dynextfld_valset (fid, fbranchid, fgetvaluetype, ftextvalue) values (701, 701, '2', 'billentry.amount'), "
                + "(702, 702, '2', 'billentry.qty'), (801, 801, '1', '1001')");

        // the enabled accounting rule 2 for event rule 5: one purpose group, a debit and a credit line
        sql("insert into t_fah_acctrule (fid, fnumber, fname, fenable, feventruleid) values (2, 'XLA-001', 'Sales revenue', '1', 5)");
        sql("insert into t_fah_acctgroup values (31, 901)");
        sql("insert into t_fah_evt_acctpublicinfo (fid, facctruleid, facctgroupid, fvouchertype) values (41, 2, 31, 801)");
        sql("insert into t_fah_evt_acctline (fid, facctruleid, facctgroupid, fdseq, feventlineruleid, facctdirection) "
                + "values (61, 2, 31, 1, 51, '1'), (62, 2, 31, 2, 52, '0')");

        // interface vouchers 100 to 102 (status '4'), and the trackers from bills to GL vouchers
        sql("insert into t_fah_voucher_if (fid, fstatus, fnumber, fsourcebilltype, fsourcebillid, fdebitlocamount) values "
                + "(100, '4', 'V-100', 'demo_salebill', 7001, 300), (101, '4', 'V-101', 'demo_salebill', 7002, 50), "
                + "(102, '4', 'V-102', 'demo_salebill', 7003, 80)");
        sql("insert into t_fah_voucherentry_if (fentryid, fid, fseq, flocaldebit, flocalcredit) values (1001, 100, 1, 300, 0), "
                + "(1002, 100, 2, 0, 300), (1011, 101, 1, 50, 0), (1021, 102, 1, 80, 0)");
        // Bill 7001 has a row in both tracker tables (vouchers 9001 and 9003), while 7002 appears
        // only in t_fah_evt_tracker.
        sql("insert into t_ai_daptracker (fid, fbilltype, fsourcebillid, fvoucherid) values (1, 'demo_salebill', 7001, 9001)");
        sql("insert into t_fah_evt_tracker (fsrc_billtype, fsrc_billid, fgl_header_id) values ('demo_salebill', 7002, 9002), "
                + "('demo_salebill', 7001, 9003)");

        // Accounting rule 2 is the only one whose feventruleid is 5.
        XLARuleModelConfig model = XLARuleThreadCache.getXLARuleModelConfigCached(5L);
        System.out.printf("XLA rule model of event rule 5: rule %s %s on %s, complete=%s%n", model.getId(), model.getNumber(),
                model.getBillEntityName(), model.isCompleteLine());
        for (XLARuleSourceDataGroup group : model.getXlaRuleSourceDataGroup()) {
            for (XLARuleAcctPurpGroup purpose : group.getXlaRuleAcctPurpCol()) {
                System.out.printf("  purpose %s: rule lines %s, voucher type %s%n", purpose.getAcctPurposeId(),
                        Arrays.toString(purpose.getXlaRuleLineCol().stream().map(l -> l.getId() + "(amount " + l.getAmountId() + ")").toArray()),
                        purpose.getVoucherType().getGetValueHandle().getValue(null, null));
            }
        }

        for (FahRegBillDTO dto : FahRegBillDao.batchQueryRegBillByBillType(Collections.singletonList("demo_salebill"))) {
            System.out.printf("Registered bill %s: app %s, org field %s, date field %s%n", dto.getSrcBillType(), dto.getSrcAppId(),
                    dto.getSrcBillOrgField(), dto.getEntry().get(0).getSrcBillDateFieldNum());
        }

        System.out.println("GL vouchers by bill: "
                + FahAiTrackerDao.getVoucherIdAndBillIdsByTracker("demo_salebill", Arrays.asList(7001L, 7002L)));

        GLTaskVoucherPushContext context = new GLTaskVoucherPushContext(1L, EventReverseStatusEnum.NORMAL, 1000);
        context.getNextBatchIds().addAll(Arrays.asList(100L, 101L, 102L));
        // Reads from the ids queued in getNextBatchIds into getCurrBatchSrcVoucher, with 2 as the
        // entry threshold. The final line prints the size of both lists.
        FahGroupMergeDataDao.loadFahVoucherIFData(context, 2);
        for (FahGLVoucher voucher : context.getCurrBatchSrcVoucher()) {
            System.out.printf("Interface voucher %s %s from %s %s: debit %s, %d entries%n", voucher.getId(), voucher.getNumber(),
                    voucher.getSourceBill(), voucher.getSourceBillId(), voucher.getDebitlocamount().stripTrailingZeros().toPlainString(),
                    voucher.getEntryRows().size());
        }
        System.out.printf("Loaded %d of %d vouchers: past the threshold of 2 entries the rest waits for the next batch%n",
                context.getCurrBatchSrcVoucher().size(), context.getNextBatchIds().size());
    }
}
