/*
 * Bundles a rule head object, its custom merge field list and its rebuild field array, each set
 * once through the all-args constructor.
 */
package kd.fi.v2.fah.models.groupmerge;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 分组合并计算规则模型：规则头、自定义合并字段及重构字段（创建人、附件、账务日期、业务日期）
 */
@Getter
@AllArgsConstructor
public class GroupAndMergeRuleModel {

    private final DynamicObject head;
    private final List<CustomMergeFieldConfig> customMergeFields;
    private final ReBuildFieldConfig[] reBuildFields;
}
