/*
 * Collects event rule lines in a list that starts empty and is filled through its getter.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * 取自同一来源分录的事件规则分录行
 */
@Getter
public class EventRuleLineGroup {

    private final List<EventRuleLineCfg> eventRuleLineCfgs = new ArrayList<>();
}
