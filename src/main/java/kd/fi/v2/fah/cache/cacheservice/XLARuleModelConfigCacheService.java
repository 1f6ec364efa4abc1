/*
 * Reloads an event rule model config by delegating to the utility on every call, keeping no state
 * of its own.
 */
package kd.fi.v2.fah.cache.cacheservice;

import kd.fi.v2.fah.models.xla.XLARuleModelConfig;
import kd.fi.v2.fah.util.FahXLARuleModelUtil;

/**
 * 事项规则模型缓存服务
 */
public class XLARuleModelConfigCacheService {

    public XLARuleModelConfig reloadCache(Long eventRuleId) {
        return FahXLARuleModelUtil.getXLARuleModelConfig(eventRuleId);
    }
}
