/*
 * Describes one relation of an event rule line. The line type, rule, related bill type and
 * relation kind are fixed by the constructor. The field mapping and plugin details are set
 * afterwards and stay null until then.
 */
package kd.fi.v2.fah.models.event.eventrule;

import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import lombok.Getter;
import lombok.Setter;

/**
 * 事件规则分录行配置的一条关联关系
 */
@Getter
public class FahEventTrackerConfig {

    private final Long lineType;

    private final Long evtRule;

    private final String billTypeRel;

    private final EvtRelationEnum relationType;

    @Setter
    private EvtRuleRelationFieldMappingDto fieldMappingDto;

    @Setter
    private EvtRuleRelationPluginDto pluginDto;

    public FahEventTrackerConfig(Long lineType, Long evtRule, String billTypeRel, EvtRelationEnum relationType) {
        this.lineType = lineType;
        this.evtRule = evtRule;
        this.billTypeRel = billTypeRel;
        this.relationType = relationType;
    }
}
