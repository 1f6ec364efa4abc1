package kd.fi.v2.fah.models.event.eventrule;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import lombok.Getter;
import lombok.Setter;

/**
 * 取值设置分录: its text value is the constant, the source field, the expression or the reference
 * field config id, by its extract type.
 */
@Getter
@Setter
public class DynamicExtractFieldValueSetEntry {

    private ExtractTypeEnum getValueType;
    private String textValue;
}
