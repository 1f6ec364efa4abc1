/*
 * Writes a builder's buffered parameter rows to the finance database in one batch, using the
 * builder's own insert SQL.
 */
package kd.fi.v2.fah.dao;

import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

/**
 * 按插入构造器写入数据
 */
public class BaseFlexFieldDao {

    /**
     * 将构造器中缓存的参数行批量插入其表中，缓存不清空
     */
    public static void doInsert(BaseInsertSqlBuilder builder) {
        // With no rows it returns before touching the database.
        if (builder.getSqlParamRowCnt() == 0) {
            return;
        }
        DB.executeBatch(FAHCommonConstant.FI, builder.getInsertSql(), builder.getSqlParamRows());
    }
}
