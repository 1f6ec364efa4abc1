/*
 * Builds a collection of registered bill types from the enabled registration records. Each record
 * yields one entry holding its bill type, a date field number and its org field.
 */
package kd.fi.v2.fah.util;

import kd.fi.v2.fah.dao.event.FahRegBillDao;
import kd.fi.v2.fah.dto.FahRegBillDTO;
import kd.fi.v2.fah.models.register.RegisterBillType;
import kd.fi.v2.fah.models.register.RegisterBillTypeCollection;

public class EventGenTaskUtils {

    /**
     * 启用的系统登记信息：单据类型及其日期字段（取第一条关键字段分录）、组织字段
     */
    public static RegisterBillTypeCollection getRegisterDateOrgFiled() {
        RegisterBillTypeCollection collection = new RegisterBillTypeCollection();
        // The DAO is queried again on every call, so the result always reflects the current
        // registrations.
        for (FahRegBillDTO dto : FahRegBillDao.queryAllEnableInfo()) {
            collection.add(new RegisterBillType(dto.getSrcBillType(),
                    dto.getEntry().get(0).getSrcBillDateFieldNum(), dto.getSrcBillOrgField()));
        }
        return collection;
    }
}
