/*
 * Reversal states of an event, each giving its string code through getCode for writing.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件冲销状态，编码写入追踪表的 freverseflag
 */
public enum EventReverseStatusEnum {
    /** 正常 */
    NORMAL("1"),
    /** 冲销 */
    REVERSE("2");

    private final String code;

    EventReverseStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
