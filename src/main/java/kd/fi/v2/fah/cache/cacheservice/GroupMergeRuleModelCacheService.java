/*
 * Rebuilds a group-and-merge rule model from the database on each call. The head is read first,
 * and only when it exists are the bill merge fields and rebuild fields queried and combined with
 * it.
 */
package kd.fi.v2.fah.cache.cacheservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;

/**
 * 分组合并计算规则模型缓存服务
 */
public class GroupMergeRuleModelCacheService {

    /**
     * @return 规则不存在时为 null
     */
    public GroupAndMergeRuleModel reloadCache(Long ruleId) {
        DynamicObject head = FahGroupMergeDataDao.queryGroupMergeHead(ruleId);
        if (head == null) {
            return null;
        }
        return new GroupAndMergeRuleModel(head, FahGroupMergeDataDao.queryBillMergeField(ruleId),
                FahGroupMergeDataDao.queryRebuildField(ruleId));
    }
}
