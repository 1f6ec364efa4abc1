/*
 * Pairs one source bill field with one related bill field; Lombok generates accessors, equals and
 * hashCode.
 */
package kd.fi.v2.fah.models.event.eventrule;

import lombok.Data;

/**
 * 字段映射关联（relationdetails 的 JSON）：来源单据字段对应关联单据字段
 */
@Data
public class EvtRuleRelationFieldMappingDto {

    private String srcBillField;

    private String relBillField;
}
