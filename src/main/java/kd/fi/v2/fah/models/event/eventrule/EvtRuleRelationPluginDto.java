/*
 * Wraps one plugin class name, with Lombok accessors, equals and hashCode.
 */
package kd.fi.v2.fah.models.event.eventrule;

import lombok.Data;

/**
 * 插件关联（relationdetails 的 JSON）：取关联单据的插件类
 */
@Data
public class EvtRuleRelationPluginDto {

    private String pluginClass;
}
