/*
 * Pairs a source bill type with a custom merge field and its description, all mutable.
 */
package kd.fi.v2.fah.models.groupmerge;

import lombok.Getter;
import lombok.Setter;

/**
 * 分组合并规则中按单据类型配置的自定义合并字段
 */
@Getter
@Setter
public class CustomMergeFieldConfig {
    private String srcBillType;
    private String customField;
    private String customFieldDesc;
}
