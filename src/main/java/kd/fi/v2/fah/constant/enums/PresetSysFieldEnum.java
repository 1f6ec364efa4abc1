package kd.fi.v2.fah.constant.enums;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.function.Supplier;

/**
 * 系统预置字段: the value is computed each time it is asked for.
 */
public enum PresetSysFieldEnum {
    /** 当前日期 */
    CURRENT_DATE("1", () -> Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant())),
    /** 当前时间 */
    CURRENT_TIME("2", Date::new);

    private final String code;
    private final Supplier<Object> value;

    PresetSysFieldEnum(String code, Supplier<Object> value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Null when no constant has the code.
     */
    public static PresetSysFieldEnum parseByCode(String code) {
        for (PresetSysFieldEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    public static Object getPresetSysFieldVal(PresetSysFieldEnum sysField) {
        return sysField == null ? null : sysField.value.get();
    }
}
