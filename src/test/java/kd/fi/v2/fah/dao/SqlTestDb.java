/*
 * Helpers for the SQL DAO tests. exec and clear write through the FI route, while longs and
 * strings return the first column of every row as a list, in result order. The overload of longs
 * that takes a DataSet closes it through try-with-resources, so callers pass in a fresh data set
 * and must not read from it afterwards.
 */
package kd.fi.v2.fah.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/** Rows in and out of the test database for the SQL DAO tests: first columns are read back. */
public class SqlTestDb {

    public static void exec(String sql, Object... params) {
        DB.execute(FAHCommonConstant.FI, sql, params);
    }

    public static void clear(String... tables) {
        for (String table : tables) {
            // The table name is joined into the SQL with no where clause, so every row of each
            // listed table is deleted.
            exec("delete from " + table);
        }
    }

    public static List<Long> longs(DataSet dataSet) {
        List<Long> values = new ArrayList<>();
        try (DataSet ds = dataSet) {
            ds.forEach(row -> values.add(row.getLong(0)));
        }
        return values;
    }

    public static List<Long> longs(String sql) {
        return longs(DB.queryDataSet("test", FAHCommonConstant.FI, sql));
    }

    public static List<String> strings(String sql) {
        List<String> values = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet("test", FAHCommonConstant.FI, sql)) {
            ds.forEach(row -> values.add(row.getString(0)));
        }
        return values;
    }
}
