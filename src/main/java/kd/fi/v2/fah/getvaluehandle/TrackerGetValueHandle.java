package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

/**
 * 从上游取值: built with no config, so it reads no field and gives null, as a null constant does.
 */
public class TrackerGetValueHandle extends FieldGetValueHandle {

    public TrackerGetValueHandle() {
        super(null, ExtractTypeEnum.CONSTANT_VALUE, null);
    }
}
