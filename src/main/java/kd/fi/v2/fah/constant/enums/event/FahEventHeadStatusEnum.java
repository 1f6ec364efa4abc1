/*
 * Event head outcome statuses, each giving its code string through getStatus.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件头状态，与 SQL 中的 fstatus = '4' 一致
 */
public enum FahEventHeadStatusEnum {
    SUCCESS("4"),
    FAIL("9");

    private final String status;

    FahEventHeadStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
