package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 映射取值: the mapping groups it names are not part of this code, so it reads no field and gives
 * null, as a null constant does.
 */
public class MappingGetValueHandle extends FieldGetValueHandle {

    public MappingGetValueHandle(DynamicExtractFieldValueSetData config, SupplementaryField sf) {
        super(null, ExtractTypeEnum.CONSTANT_VALUE, null);
    }

    public MappingGetValueHandle(Object mappingType, Object mappingGroupId, String dynExtFieldNumber, Object fieldValueSetEntry) {
        super(null, ExtractTypeEnum.CONSTANT_VALUE, null);
    }

    public MappingGetValueHandle(Object mappingType, Object mappingGroupId, String dynExtFieldNumber, Object fieldValueSetEntry, Object asstActId) {
        super(null, ExtractTypeEnum.CONSTANT_VALUE, null);
    }
}
