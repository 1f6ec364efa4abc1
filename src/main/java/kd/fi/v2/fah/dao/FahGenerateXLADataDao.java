package kd.fi.v2.fah.dao;

/**
 * 生成会计引擎数据的 Dao，其类名用作查询的 algoKey
 */
public class FahGenerateXLADataDao {
}
