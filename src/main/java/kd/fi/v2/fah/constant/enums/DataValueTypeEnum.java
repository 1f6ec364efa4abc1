/*
 * Maps stored codes to the value type of a rebuilt field.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 重构字段的值类型：创建人为 id，附件数为整数，记账、业务日期为日期
 */
public enum DataValueTypeEnum {
    LONG("0"),
    INTEGER("1"),
    DATE("2");

    private final String code;

    DataValueTypeEnum(String code) {
        this.code = code;
    }

    /**
     * Linear search over the constants; an unknown or null code yields null.
     */
    public static DataValueTypeEnum getEnum(String code) {
        for (DataValueTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
