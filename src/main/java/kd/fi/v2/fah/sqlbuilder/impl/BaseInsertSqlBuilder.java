/*
 * Collects rows of insert parameters for one table and builds the matching parameterized insert
 * statement. Callers fill the current row with set by column index and then call
 * moveToNextParamRow to keep it. getSqlParamRows and getInsertSql give the batch, and
 * clearSqlParamData starts it over.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;

/**
 * 向一张表插入数据的 SQL 构造器：列按写入位置排列，参数按行缓存，由 BaseFlexFieldDao.doInsert 写入
 */
public class BaseInsertSqlBuilder implements ISqlParamBuffer {

    private final String tableName;
    private final String[] columns;
    private final List<Object[]> paramRows = new ArrayList<>();
    private Object[] currRow;

    public BaseInsertSqlBuilder(String tableName, String... columns) {
        this.tableName = tableName;
        this.columns = columns;
        // The row always has one slot per column, so set with an index outside 0 to columns minus
        // 1 throws.
        this.currRow = new Object[columns.length];
    }

    @Override
    public void set(int index, Object value) {
        currRow[index] = value;
    }

    @Override
    public void moveToNextParamRow() {
        // The array is stored, not copied, and a fresh one follows so later sets leave the kept
        // row alone; slots that were never set stay null.
        paramRows.add(currRow);
        currRow = new Object[columns.length];
    }

    public ISqlParamBuffer getSqlParamBuffer() {
        return this;
    }

    /** 已缓存的参数行数 */
    public int getSqlParamRowCnt() {
        return paramRows.size();
    }

    public void clearSqlParamData() {
        paramRows.clear();
        currRow = new Object[columns.length];
    }

    public List<Object[]> getSqlParamRows() {
        // Returns the live list, so a later clear also empties what the caller holds.
        return paramRows;
    }

    public String getInsertSql() {
        // For example, table t with columns a and b gives insert into t (a,b) values (?,?).
        return "insert into " + tableName + " (" + String.join(",", columns) + ") values ("
                + String.join(",", Collections.nCopies(columns.length, "?")) + ")";
    }
}
