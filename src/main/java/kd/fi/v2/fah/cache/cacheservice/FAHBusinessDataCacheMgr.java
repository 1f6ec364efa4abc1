/*
 * Keeps one shared instance that owns the cache services. The event rule model service has its own
 * field. The dimension type and group-merge services are looked up by their own class in a map
 * filled once in the private constructor.
 */
package kd.fi.v2.fah.cache.cacheservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务数据缓存服务管理：各缓存服务按编号从数据库重新加载模型
 */
public class FAHBusinessDataCacheMgr {

    private static final FAHBusinessDataCacheMgr INSTANCE = new FAHBusinessDataCacheMgr();

    private final XLARuleModelConfigCacheService xlaRuleModelConfigCacheService = new XLARuleModelConfigCacheService();

    private final Map<Class<?>, Object> dataCacheServices = new HashMap<>();

    private FAHBusinessDataCacheMgr() {
        dataCacheServices.put(BizDimGrpTypeCfgDTOCacheService.class, new BizDimGrpTypeCfgDTOCacheService());
        dataCacheServices.put(GroupMergeRuleModelCacheService.class, new GroupMergeRuleModelCacheService());
    }

    public static FAHBusinessDataCacheMgr getInstance() {
        return INSTANCE;
    }

    public XLARuleModelConfigCacheService getXLARuleModelConfigCacheService() {
        return xlaRuleModelConfigCacheService;
    }

    public <T> T getDataCacheService(Class<T> serviceClass) {
        // A class that was not put in the map gives null, since Class.cast returns null for a null
        // argument.
        return serviceClass.cast(dataCacheServices.get(serviceClass));
    }
}
