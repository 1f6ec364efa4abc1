/*
 * Immutable holder of a dimension combination type's id, number and name, set once by the
 * constructor.
 */
package kd.fi.v2.fah.models.event.eventrule;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 业务维度组合类型
 */
@Getter
@AllArgsConstructor
public class BizDimGrpTypeCfgDTO {

    private final Long id;
    private final String number;
    private final String name;
}
