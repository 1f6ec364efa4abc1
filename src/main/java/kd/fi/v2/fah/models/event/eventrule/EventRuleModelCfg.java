/*
 * Holds the rule's line groups in a final list that starts empty and is filled through its getter.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * 事件规则模型：按来源分录分组的分录行
 */
@Getter
public class EventRuleModelCfg {

    private final List<EventRuleLineGroup> eventRuleLineGroups = new ArrayList<>();
}
