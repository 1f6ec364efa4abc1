/*
 * Turns a stored set-value type code into its constant.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 合并凭证字段的设值类型："0" 固定值（ffieldsetval 即值），"1" 从来源凭证取值（ffieldsetval 为取值方式）
 */
public enum VchValueSetTypeEnum {
    FIXED_VALUE("0"),
    SOURCE_VALUE("1");

    private final String code;

    VchValueSetTypeEnum(String code) {
        this.code = code;
    }

    /**
     * Compares each constant's code with the argument; an unknown or null code yields null rather
     * than throwing.
     */
    public static VchValueSetTypeEnum getEnum(String code) {
        for (VchValueSetTypeEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
