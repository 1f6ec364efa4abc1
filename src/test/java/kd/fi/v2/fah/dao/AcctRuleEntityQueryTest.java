/*
 * Integration tests that seed the rule tables with SQL on the fah route and read them back through
 * the DAO's entity queries. The first test checks that the filter for enabled rules picks one
 * head, and that purpose groups and lines come back with fields resolved through linked tables.
 * The second test reads the group-merge head by id.
 */
package kd.fi.v2.fah.dao;

import static kd.fi.v2.fah.dao.FahAcctRuleDataDao.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import org.junit.jupiter.api.Test;

/** The accounting rule (head, purpose groups, lines) and the group-merge head, read through their entities. */
class AcctRuleEntityQueryTest {

    static final DBRoute R = DBRoute.of("fah");

    @Test
    void enabledRuleHeadWithSourceBillGroupsAndLinesInOrder() {
        // Empties every table involved, so rows from earlier runs cannot leak into the reads.
        for (String t : new String[]{"t_fah_acctrule", "t_fah_evt_gen_rule", "t_fah_evt_acctpublicinfo", "t_fah_evt_acctline", "t_fah_acctgroup"}) {
            DB.execute(R, "delete from " + t);
        }
        DB.execute(R, "insert into t_fah_evt_gen_rule (fid, fgroupid) values (5, 'ap_bill')");
        // Both rules point at event rule 5, but only R-1 is enabled, so the head read below is id
        // 2.
        DB.execute(R, "insert into t_fah_acctrule (fid, fnumber, fenable, feventruleid, fcreatorid) values (1, 'R-0', '0', 5, 0), (2, 'R-1', '1', 5, 81)");
        DB.execute(R, "insert into t_fah_acctgroup (fid, facctpurposeid) values (31, 901), (32, 902)");
        // Row 43 belongs to rule 9 and must not appear under rule 2.
        DB.execute(R, "insert into t_fah_evt_acctpublicinfo (fid, facctruleid, facctgroupid, fgroupmergeruleid, fvouchertype, fcreator) "
                + "values (41, 2, 31, 61, 1001, 1002), (43, 9, 32, 0, 0, 0)");
        DB.execute(R, "insert into t_fah_evt_acctline (fid, facctruleid, facctgroupid, fdseq, feventlineruleid, facctdirection, famount, fisneedmerge) "
                + "values (52, 2, 31, 2, 12, 'C', 2001, '0'), (51, 2, 32, 1, 11, 'D', 0, '1')");

        // the filters FahXLARuleModelUtil.getXLARuleModelConfig builds
        QFilter filter = new QFilter("eventrule.id", "=", 5L);
        filter.and(new QFilter("enable", "=", true));
        DynamicObject head = querySingleAcctRuleHead(filter.toArray());
        // sourcebill is not a rule column. It comes from fgroupid of the linked event rule 5,
        // which is ap_bill.
        assertEquals(Arrays.asList(2L, "R-1", true, 5L, 81L, "ap_bill"), Arrays.asList(head.getLong("id"), head.getString("number"),
                head.getBoolean("enable"), head.getLong("eventrule"), head.getLong("creator"), head.getString("sourcebill")));

        // One filter on the rule id serves both the group query and the line query.
        QFilter[] byRule = new QFilter("acctrule.id", "=", 2L).toArray();
        List<Object> read = new ArrayList<>();
        for (DynamicObject group : queryAcctPurpGroup(byRule)) {
            read.addAll(Arrays.asList(group.getLong("id"), group.getLong("acctpurpose"), group.getLong("groupmergerule"), group.getLong("vouchertype"), group.getLong("creator")));
        }
        for (DynamicObject line : queryAcctRuleLineData(byRule)) {
            read.addAll(Arrays.asList(line.getLong("id"), line.getInt("dseq"), line.getLong("eventlineruleid"), line.getLong("acctpurpose"),
                    line.getString("acctdirection"), line.getLong("amount"), line.getBoolean("isneedmerge")));
        }
        assertEquals(Arrays.asList(41L, 901L, 61L, 1001L, 1002L, 51L, 1, 11L, 902L, "D", 0L, true, 52L, 2, 12L, 901L, "C", 2001L, false), read);
    }

    @Test
    void groupMergeHeadById() {
        DB.execute(R, "delete from t_fah_groupmerge");
        DB.execute(R, "insert into t_fah_groupmerge (fid, fnumber, fdc) values (61, 'GM-1', '1'), (62, 'GM-2', '0')");
        DynamicObject head = FahGroupMergeDataDao.queryGroupMergeHead(61L);
        // fdc '1' reads as true. passtogl was never set and reads false, and the head carries 17
        // values in all.
        assertEquals(Arrays.asList("GM-1", true, false, 17), Arrays.asList(head.getString("number"), head.getBoolean("dc"), head.getBoolean("passtogl"), head.getValues().size()));
        // An unknown id gives null rather than an empty object.
        assertNull(FahGroupMergeDataDao.queryGroupMergeHead(63L));
    }
}
