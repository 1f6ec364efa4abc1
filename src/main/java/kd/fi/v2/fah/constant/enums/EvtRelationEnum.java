/*
 * Turns a stored relation code into its constant through getEnum.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 事件规则分录与关联单据的关联方式
 */
public enum EvtRelationEnum {
    /** 按单据字段映射关联 */
    BILL_FIELD("1"),
    /** 按插件关联 */
    PLUGIN("2");

    private final String code;

    EvtRelationEnum(String code) {
        this.code = code;
    }

    /** 未知编码返回 null */
    public static EvtRelationEnum getEnum(String code) {
        // A null code matches nothing, since equals is called on the constant's code, so it also
        // yields null.
        for (EvtRelationEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
