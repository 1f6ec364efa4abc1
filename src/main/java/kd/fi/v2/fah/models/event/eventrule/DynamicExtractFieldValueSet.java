package kd.fi.v2.fah.models.event.eventrule;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import lombok.Getter;
import lombok.Setter;

/**
 * 取值设置: how one value is got, by its extract type.
 */
@Getter
public class DynamicExtractFieldValueSet {

    @Setter
    private ExtractTypeEnum getValueType;
    /** 固定值、来源字段编码或参照字段配置id */
    @Setter
    private String textValue;
    @Setter
    private String expressionValue;
    private Object mappingType;
    @Setter
    private Object mappingGroupId;
    @Setter
    private DynExtFieldCfg dynExtFieldCfg;
    private Object fieldValueSetEntry;
    @Setter
    private Object asstActId;
    @Setter
    private String asstActName;

    /**
     * The text value of a constant config; null for other types.
     */
    public Object getActualConstantValue() {
        return getValueType == ExtractTypeEnum.CONSTANT_VALUE ? textValue : null;
    }

    /**
     * 动态扩展字段: the field the value is set to.
     */
    @Getter
    public static class DynExtFieldCfg {
        private final String number;

        public DynExtFieldCfg(String number) {
            this.number = number;
        }
    }
}
