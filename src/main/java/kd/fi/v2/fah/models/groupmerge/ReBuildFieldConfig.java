/*
 * Describes how one field of a merged voucher is rebuilt: set and select kinds, data type, a
 * source field key with its enable flag, and a set value and setting. The all-args constructor
 * takes them in this declared order.
 */
package kd.fi.v2.fah.models.groupmerge;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetSelectEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetTypeEnum;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 合并凭证的创建人、附件数、记账日期、业务日期重构配置
 */
@Getter
@AllArgsConstructor
public class ReBuildFieldConfig {
    private VchValueSetTypeEnum setType;
    private VchValueSetSelectEnum selectType;
    private DataValueTypeEnum dataType;
    private String srcFieldKey;
    private Boolean srcFieldEnable;
    private String fieldSetVal;
    private String fieldSet;
}
