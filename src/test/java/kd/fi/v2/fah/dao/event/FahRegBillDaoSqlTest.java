/*
 * Checks that FahRegBillDao.updateEnable keeps its write when the surrounding transaction rolls
 * back, and that getDapWBPlugin reads the write-back plugin class for a bill type from
 * t_ai_dapconfig.
 */
package kd.fi.v2.fah.dao.event;

import static kd.fi.v2.fah.dao.SqlTestDb.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import org.junit.jupiter.api.Test;

class FahRegBillDaoSqlTest {

    @Test
    void updateEnableCommitsOnItsOwnAndWriteBackPluginIsRead() {
        exec("delete from t_fah_regbill where fid in (3201, 3202)");
        clear("t_ai_dapconfig");
        exec("insert into t_fah_regbill (fid, fenable) values (3201,'0'),(3202,'0')");
        exec("insert into t_ai_dapconfig values (1,'ap_bill','kd.demo.ApWriteBack')");
        try (TXHandle outer = TX.required()) {
            exec("insert into t_ai_dapconfig values (2,'ar_bill','kd.demo.ArWriteBack')");
            FahRegBillDao.updateEnable(List.of(3201L, 3202L), "1");
            // The rollback drops the ar_bill config row inserted above, so its plugin reads back
            // as empty, yet both enable flags read '1'.
            outer.markRollback();
        }
        assertEquals(List.of("1", "1"), strings("select fenable from t_fah_regbill where fid in (3201, 3202)"));
        assertEquals("kd.demo.ApWriteBack", FahRegBillDao.getDapWBPlugin("ap_bill"));
        assertEquals("", FahRegBillDao.getDapWBPlugin("ar_bill"));
        // An empty bill type also gives an empty string rather than an error.
        assertEquals("", FahRegBillDao.getDapWBPlugin(""));
    }
}
