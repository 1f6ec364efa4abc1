package kd.fi.v2.fah.sqlbuilder;

/**
 * 按行缓存 SQL 参数：set 填写当前行的第 index 个参数，moveToNextParamRow 结束当前行
 */
public interface ISqlParamBuffer {

    void set(int index, Object value);

    void moveToNextParamRow();
}
