/*
 * Looks up the table name of an event class by its number, taking only the record marked as the
 * latest version.
 */
package kd.fi.v2.fah.dao.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 扩展数据模型（事件类）Dao
 */
public class DataModelDaoImpl {

    /**
     * 事件类最新版本的表名，没有时返回 null
     */
    public static String getTableName(String number) {
        QFilter filter = new QFilter("number", "=", number).and(new QFilter("latestversion", "=", "1"));
        DynamicObject dataModel = QueryServiceHelper.queryOne("fah_ext_datamodel", "tablename", filter.toArray());
        // A missing record yields null instead of throwing.
        return dataModel == null ? null : dataModel.getString("tablename");
    }
}
