/*
 * Holds one event rule line: the id and amount value config are fixed at construction, and
 * business dimension value configs are added to a list that starts empty.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * 事件规则分录行：金额取值配置及业务维度取值配置
 */
@Getter
public class EventRuleLineCfg {

    private final Long id;

    private final DynamicExtractFieldValueSetData amountCfg;

    private final List<BizDimGetValueCfgDTO> bizDimGrpGetValueCfgs = new ArrayList<>();

    public EventRuleLineCfg(Long id, DynamicExtractFieldValueSetData amountCfg) {
        this.id = id;
        this.amountCfg = amountCfg;
    }
}
