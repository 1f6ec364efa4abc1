/*
 * Loads an event rule's lines from the rule entity and groups them by source entry, each line
 * carrying its amount's extract config. The result passes through a per-thread map that is cleared
 * on every call, so each call queries again.
 */
package kd.fi.v2.fah.cache.threadcache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineCfg;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

/**
 * 事件规则模型的线程缓存
 */
public class EvtRuleThreadCache {

    /**
     * 从线程缓存中获取事件规则模型
     * @param eventRuleId 事件规则ID
     * @return 事件规则模型
     */
    public static EventRuleModelCfg getEventRuleModelCfgCached(Long eventRuleId) {
        Map<Long, EventRuleModelCfg> eventRuleModelCfgMap = ThreadCache.get("EvtRuleThreadCache.getEventRuleModelCfgCached", HashMap::new);
        // 为确保规则数据能够得到实时更新，在方法中清空历史数据后，重新按照规则编号重新缓存
        eventRuleModelCfgMap.clear();
        // After the clear this lookup always misses, so the map ends up holding only this rule's
        // model.
        return eventRuleModelCfgMap.computeIfAbsent(eventRuleId, k -> getEventRuleModelCfg(eventRuleId));
    }

    /**
     * 加载事件规则的分录行，按来源分录分组，每行带金额取值配置
     */
    private static EventRuleModelCfg getEventRuleModelCfg(Long eventRuleId) {
        EventRuleModelCfg modelCfg = new EventRuleModelCfg();
        Map<String, EventRuleLineGroup> groups = new LinkedHashMap<>();
        // Rows are sorted by ascending line id, and the LinkedHashMap keeps groups in the order in
        // which each source entry first appears.
        for (DynamicObject line : QueryServiceHelper.query("fah_evt_gen_rule",
                "evtrule_line.id lineid,evtrule_line.sourceentry sourceentry,evtrule_line.amount amount",
                new QFilter("id", "=", eventRuleId).toArray(), "evtrule_line.id asc")) {
            // Rows whose line id is 0 add no line or group; if every row is skipped, the model has
            // no line groups.
            if (line.getLong("lineid") == 0) {
                continue;
            }
            groups.computeIfAbsent(line.getString("sourceentry"), k -> new EventRuleLineGroup()).getEventRuleLineCfgs()
                    .add(new EventRuleLineCfg(line.getLong("lineid"),
                            ExtractFieldUtils.loadDynamicExtractFieldValueSetData(line.getLong("amount"))));
        }
        modelCfg.getEventRuleLineGroups().addAll(groups.values());
        return modelCfg;
    }
}
