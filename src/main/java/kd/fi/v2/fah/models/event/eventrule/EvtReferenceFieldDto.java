/*
 * Carries one reference field row for an event rule line, with its ids, sequence, source bill type
 * and expression. Only fieldType and valueSource have no setter, and nothing here assigns them, so
 * their getters return null.
 */
package kd.fi.v2.fah.models.event.eventrule;

import lombok.Getter;
import lombok.Setter;

/**
 * 参照字段
 */
@Getter
public class EvtReferenceFieldDto {

    @Setter
    private long id;
    /** 取值设置id */
    @Setter
    private long dynExtFldValSetId;
    @Setter
    private String fieldName;
    @Setter
    private Long evtLineTypeId;
    @Setter
    private Long evtLineId;
    @Setter
    private Long evtRuleId;
    @Setter
    private Integer seq;
    @Setter
    private String srcBillType;
    /** 表达式 (VchTplExpression json) */
    @Setter
    private String customValue;
    private String fieldType;
    private String valueSource;
}
