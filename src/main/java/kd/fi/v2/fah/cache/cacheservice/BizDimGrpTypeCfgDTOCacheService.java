/*
 * Loads one business dimension combination type from the finance database by id and turns it into
 * a DTO. Nothing is kept in memory, so each call queries again.
 */
package kd.fi.v2.fah.cache.cacheservice;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.event.eventrule.BizDimGrpTypeCfgDTO;

/**
 * 业务维度组合类型缓存服务
 */
public class BizDimGrpTypeCfgDTOCacheService {

    /**
     * @return 类型不存在时为 null
     */
    public BizDimGrpTypeCfgDTO reloadCache(Long dimGrpTypeId) {
        String sql = "select fid, fnumber, fname from t_fah_bizdimgrptype where fid = ?";
        try (DataSet dataSet = DB.queryDataSet(BizDimGrpTypeCfgDTOCacheService.class.getName(), FAHCommonConstant.FI, sql,
                new Object[]{dimGrpTypeId})) {
            // No matching row gives null, and the DataSet is still closed by the try block.
            if (!dataSet.hasNext()) {
                return null;
            }
            Row row = dataSet.next();
            // Arguments follow the DTO's field order (id, number, name), which its all-args
            // constructor takes.
            return new BizDimGrpTypeCfgDTO(row.getLong("fid"), row.getString("fnumber"), row.getString("fname"));
        }
    }
}
