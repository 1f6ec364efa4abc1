package kd.fi.v2.fah.task.status;

/**
 * 任务状态，t_fah_request_task.fstatus 保存其字符串值
 */
public enum TaskStatusEnum {
    FAILURE(9);

    private final int value;

    TaskStatusEnum(int value) {
        this.value = value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}
