/*
 * Mutable Lombok data holder for one business dimension's value settings, holding a custom and a
 * preset config.
 */
package kd.fi.v2.fah.models.event.eventrule;

import lombok.Data;

/**
 * 业务维度取值配置：维度、写入位置及其取值配置（自定义优先于系统预置）
 */
@Data
public class BizDimGetValueCfgDTO {

    private Long dimInnerId;
    private String number;
    private int index;
    private DynamicExtractFieldValueSetData customCfgGrp;
    private DynamicExtractFieldValueSetData sysPresetCfgGrp;
}
