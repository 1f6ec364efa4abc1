/*
 * Extract types that a value config can use, each with its stored code; only the constant-to-code
 * direction is defined here.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 取值方式
 */
public enum ExtractTypeEnum {
    /** 固定值 */
    CONSTANT_VALUE("1"),
    /** 来源字段 */
    SOURCE_FIELD("2"),
    /** 表达式 */
    EXPRESSION("3"),
    /** 映射 */
    MAPPING("4"),
    /** 预置字段 */
    PRESET_FILED("5"),
    /** 参照字段 */
    REFERENCE_FIELD("6"),
    /** 系统预置字段 */
    PRESET_SYS_FIELD("7");

    private final String code;

    ExtractTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
