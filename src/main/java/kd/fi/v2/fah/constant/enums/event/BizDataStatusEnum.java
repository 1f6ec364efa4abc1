/*
 * Business data status codes; the single constant's code is read through getCode.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 业务数据状态
 */
public enum BizDataStatusEnum {
    /** 无需处理 */
    NO_NEED("0");

    private final String code;

    BizDataStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
