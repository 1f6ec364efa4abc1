package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

/**
 * 多分支取值: built with no config, so it reads no field and gives null, as a null constant does.
 */
public class MultiRuleGetValueHandle extends FieldGetValueHandle {

    public MultiRuleGetValueHandle() {
        super(null, ExtractTypeEnum.CONSTANT_VALUE, null);
    }
}
