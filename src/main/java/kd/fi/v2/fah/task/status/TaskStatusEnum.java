/*
 * Two statuses, each with a numeric code. The stored string is the decimal code, so FAILURE is
 * saved as "9" and WAITING as "0".
 */
package kd.fi.v2.fah.task.status;

/**
 * 任务状态，t_fah_request_task.fstatus 保存其字符串值
 */
public enum TaskStatusEnum {
    WAITING(0),
    FAILURE(9);

    private final int value;

    TaskStatusEnum(int value) {
        this.value = value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }

    /**
     * 等待之外的状态即任务已结束
     */
    public boolean isTaskEnd() {
        return this != WAITING;
    }
}
