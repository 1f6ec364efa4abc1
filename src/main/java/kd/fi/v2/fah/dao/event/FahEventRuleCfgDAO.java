/*
 * Finds which of the given source bill types have at least one enabled event generation rule. The
 * rule's group column holds the bill type.
 */
package kd.fi.v2.fah.dao.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 事件生成规则配置 Dao
 */
public class FahEventRuleCfgDAO {

    /**
     * 有启用的事件生成规则的原始单据类型
     */
    public static Set<String> queryExistBySrcBill(Collection<String> srcBillTypes) {
        Set<String> result = new HashSet<>();
        if (srcBillTypes == null || srcBillTypes.isEmpty()) {
            // Null or empty input returns an empty set without querying.
            return result;
        }
        QFilter filter = new QFilter("group", "in", srcBillTypes);
        // Rules whose enable is not 1 are left out.
        filter.and("enable", "=", "1");
        for (DynamicObject rule : QueryServiceHelper.query("fah_evt_gen_rule", "group", filter.toArray())) {
            // The set drops duplicates, so several enabled rules for one bill type add it once.
            result.add(rule.getString("group"));
        }
        return result;
    }
}
