/*
 * Keeps per-thread maps in ThreadCache, one key per public method, in front of three loaders on
 * FAHBusinessDataCacheMgr: rule model configs, business dimension group configs and
 * group-and-merge rule models. Each public method fetches its map, or creates an empty one through
 * HashMap::new, then fills the entry for the requested ID through computeIfAbsent. That call runs
 * the matching private reload method. The rule-model and group-merge maps are cleared first, so
 * they hold at most one entry and reload on every call. Only the dimension group map keeps earlier
 * entries for reuse.
 */
package kd.fi.v2.fah.cache.cacheservice;

import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpTypeCfgDTO;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.xla.XLARuleModelConfig;

/**
 * @Description: 事项规则模型、业务维度组合模型及分组合并计算规则模型的线程缓存
 */
public class XLARuleThreadCache {

    /**
     * 基础方法，从线程缓存中获取缓存的事项规则模型
     * @param ruleId 事项规则编号ID
     * @return 查询到的事项规则模型
     */
    public static XLARuleModelConfig getXLARuleModelConfigCached(Long ruleId) {
        Map<Long, XLARuleModelConfig> xlaRuleModelCfgMap = ThreadCache.get("XLARuleThreadCache.getXLARuleModelConfigCached", HashMap::new);
        // 为确保规则数据能够得到实时更新，在方法中清空历史数据后，重新按照规则编号重新缓存
        xlaRuleModelCfgMap.clear();
        // The map was just emptied, so computeIfAbsent always runs the loader here and the map
        // ends holding only this rule ID.
        return xlaRuleModelCfgMap.computeIfAbsent(ruleId, k -> getXLARuleModelCfg(ruleId));
    }

    /**
     * 重新加载事项规则模型
     * @param ruleId 事项规则编号
     * @return 查询到的事项规则模型
     */
    private static XLARuleModelConfig getXLARuleModelCfg(Long ruleId) {
        return FAHBusinessDataCacheMgr.getInstance().getXLARuleModelConfigCacheService().reloadCache(ruleId);
    }

    /**
     * 基础方法，从线程缓存中获取缓存的业务维度组合模型
     * @param dimGrpTypeId 业务维度组合编号ID
     * @return 查询到的业务维度组合模型
     */
    public static BizDimGrpTypeCfgDTO getBizDimGrpTypeCfgCached(Long dimGrpTypeId) {
        Map<Long, BizDimGrpTypeCfgDTO> bizDimGrpTypeCfgMap = ThreadCache.get("XLARuleThreadCache.getBizDimGrpTypeCfgCached", HashMap::new);
        // With no clear, a config loaded once is returned on later calls on this thread for the
        // same ID, even if the source changes. computeIfAbsent stores nothing when the loader
        // returns null, so a missing config is loaded again on each call.
        return bizDimGrpTypeCfgMap.computeIfAbsent(dimGrpTypeId, k -> getBizDimGrpTypeCfg(dimGrpTypeId));
    }

    /**
     * 重新加载业务维度组合模型
     * @param dimGrpTypeId 业务维度组合编号ID
     * @return 查询到的业务维度组合模型
     */
    private static BizDimGrpTypeCfgDTO getBizDimGrpTypeCfg(Long dimGrpTypeId) {
        return FAHBusinessDataCacheMgr.getInstance().getDataCacheService(BizDimGrpTypeCfgDTOCacheService.class).reloadCache(dimGrpTypeId);
    }

    /**
     * 基础方法，从线程缓存中获取缓存的分组合并计算规则模型
     * @param ruleId 事项规则编号ID
     * @return 查询到的分组合并计算模型模型
     */
    public static GroupAndMergeRuleModel getGroupAndMergeRuleModelCached(Long ruleId) {
        Map<Long, GroupAndMergeRuleModel> groupAndMergeRuleModelMap = ThreadCache.get("XLARuleThreadCache.getGroupAndMergeRuleModelCached", HashMap::new);
        // 为确保规则数据能够得到实时更新，在方法中清空历史数据后，重新按照规则编号重新缓存
        groupAndMergeRuleModelMap.clear();
        return groupAndMergeRuleModelMap.computeIfAbsent(ruleId, k -> getGroupAndMergeRuleModel(ruleId));
    }

    /**
     * 重新加载分组合并计算规则模型
     * @param ruleId 事项规则编号
     * @return 查询到的分组合并计算模型模型
     */
    private static GroupAndMergeRuleModel getGroupAndMergeRuleModel(Long ruleId) {
        return FAHBusinessDataCacheMgr.getInstance().getDataCacheService(GroupMergeRuleModelCacheService.class).reloadCache(ruleId);
    }

}
