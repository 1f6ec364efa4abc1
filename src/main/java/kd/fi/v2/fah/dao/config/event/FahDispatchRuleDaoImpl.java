/*
 * Finds which of the given source bill types have a dispatch rule, by querying the dispatch rule
 * entity with an in-filter on the bill type.
 */
package kd.fi.v2.fah.dao.config.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 事件分发规则 Dao
 */
public class FahDispatchRuleDaoImpl {

    /**
     * 配置了事件分发规则的原始单据类型
     */
    public static Set<String> queryExistBySrcBill(Collection<String> srcBillTypes) {
        Set<String> result = new HashSet<>();
        // Null or empty input returns an empty set without querying.
        if (srcBillTypes == null || srcBillTypes.isEmpty()) {
            return result;
        }
        QFilter filter = new QFilter("srcbilltype", "in", srcBillTypes);
        for (DynamicObject rule : QueryServiceHelper.query("fah_dispatch_rule", "srcbilltype", filter.toArray())) {
            // The set drops duplicates, so a bill type with several rules appears once.
            result.add(rule.getString("srcbilltype"));
        }
        return result;
    }
}
