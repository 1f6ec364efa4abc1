/*
 * SQL-level checks of FahEventRuleDao through SqlTestDb. They cover the header status update,
 * header lookups by hash and by id, enable flags read from a named table, copying temporary event
 * lines into formal lines, and deleting lines by header. clean() removes only regbill ids 3101 and
 * 3102, leaving other rows of that shared table alone.
 */
package kd.fi.v2.fah.dao.event;

import static kd.fi.v2.fah.dao.SqlTestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FahEventRuleDaoSqlTest {

    @BeforeEach
    void clean() {
        clear("t_fah_event_header", "t_fah_event_line", "t_fah_event_line_tmp");
        exec("delete from t_fah_regbill where fid in (3101, 3102)");
    }

    @Test
    void eventHeadsAndLines() {
        exec("insert into t_fah_event_header (fid, fhashcode, fstatus, fsrc_billtype, fsrc_billid) values (501,'h1','4','ap_bill',100),(502,'h2','0','ap_bill',101)");
        // Each Object[] is {new value, header id}. The expected array holds one update count for
        // the single parameter row.
        assertArrayEquals(new int[]{1}, FahEventRuleDao.updateEventHeadStatus("t_fah_event_header", "fcreatestatus", List.<Object[]>of(new Object[]{"9", 502L})));
        assertEquals(List.of("9"), strings("select fcreatestatus from t_fah_event_header where fid = 502"));
        // Both hashes are given but only header 501 is returned, the same as with the id lookup on
        // the next line.
        assertEquals(List.of(501L), longs(FahEventRuleDao.getEventData(List.of("h1", "h2"))));
        assertEquals(List.of(501L), longs(FahEventRuleDao.queryEvtHeads(List.of(501L, 502L))));

        exec("insert into t_fah_regbill (fid, fenable) values (3101,'1'),(3102,'0')");
        // Id 3103 has no row, so it is absent from the map instead of being mapped to false.
        assertEquals(Map.of(3101L, true, 3102L, false), FahEventRuleDao.getEvtDataEnable(List.of(3101L, 3102L, 3103L), "t_fah_regbill"));

        exec("insert into t_fah_event_line_tmp (fentryid, fid, fseq, famount) values (8001,501,1,10),(8002,501,2,20),(8003,502,1,30)");
        exec("insert into t_fah_event_line (fentryid, fid, fhashcode) values (8100,502,'h2')");
        // Only header 501's temporary lines are copied. The expected strings show amounts at ten
        // decimal places and fbizlinestatus set to 0.
        FahEventRuleDao.copyDataToFormalLine(List.<Object[]>of(new Object[]{501L}));
        assertEquals(List.of("8001 501 1 10.0000000000 0", "8002 501 2 20.0000000000 0"),
                strings("select concat_ws(' ', fentryid, fid, fseq, famount, fbizlinestatus) from t_fah_event_line where fid = 501 order by fentryid"));
        assertEquals(List.of(502L), longs(FahEventRuleDao.getEventLineData(List.of("h2"))));

        // Header 501's lines are removed from both the formal and the temporary table, while 502's
        // rows (8100 and 8003) stay.
        FahEventRuleDao.deleteEvtLineAndErr(List.of(501L));
        assertEquals(List.of(8100L), longs("select fentryid from t_fah_event_line"));
        assertEquals(List.of(8003L), longs("select fentryid from t_fah_event_line_tmp"));
    }
}
