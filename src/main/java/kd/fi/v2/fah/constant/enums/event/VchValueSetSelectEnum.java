/*
 * Turns a stored selection code into FIRST or LAST.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 合并凭证取值方式：取第一张或最后一张来源凭证的值
 */
public enum VchValueSetSelectEnum {
    FIRST("0"),
    LAST("1");

    private final String code;

    VchValueSetSelectEnum(String code) {
        this.code = code;
    }

    /**
     * Linear search; any other code, null included, yields null, so a caller gets no selection
     * rather than an exception.
     */
    public static VchValueSetSelectEnum getEnum(String code) {
        for (VchValueSetSelectEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
