/*
 * Picks the value handle class for a dynamic extraction configuration or for one of its entries,
 * keyed by extract type. Multi-branch configurations get a multi-rule handle before the type is
 * looked at. The single-value path decides by the first value-set entry only. The entry path also
 * builds reference-field handles, loading their settings by id through the event rule DAO. Both
 * paths return null for any extract type they do not list, so callers must check for null.
 */
package kd.fi.v2.fah.getvaluehandle;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;
import kd.fi.v2.fah.models.event.eventrule.EvtReferenceFieldDto;
import kd.fi.v2.fah.models.xla.ReferenceFieldConfig;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 获取值句柄
 *
 */
public class GetValueHandleFactory {

    public static IGetValueHandle getGetValueHandle(DynamicExtractFieldValueSetData config) {
        // Same as the supplementary-field variant, with no supplementary field; only mapping
        // handles receive it.
        return getSLGetValueHandle(config, null);
    }

    public static IGetValueHandle getSLGetValueHandle(DynamicExtractFieldValueSetData config, SupplementaryField sf) {
        if (config.isMultiBranch()) {
            // No configuration is passed to the multi-rule handle.
            return new MultiRuleGetValueHandle();
        }
        // Only the first entry decides the type; an empty list throws IndexOutOfBoundsException.
        DynamicExtractFieldValueSet dynamicExtractFieldValueSet = config.getFieldValueSetList().get(0);

        ExtractTypeEnum getValueType = dynamicExtractFieldValueSet.getGetValueType();

        switch (getValueType) {
            case CONSTANT_VALUE:
            case SOURCE_FIELD:
                return new FieldGetValueHandle(config);
            case EXPRESSION:
                return new FormulaGetValueHandle(config);
            case MAPPING:
                return new MappingGetValueHandle(config, sf);
            case PRESET_FILED:
                // Preset fields are read through the field handle here, unlike in the assist
                // handle, where they get none.
                return new FieldGetValueHandle(config);
            default:
        }
        return null;
    }

    public static IGetValueHandle getEntryGetValueHandle(DynamicExtractFieldValueSetEntry configEntry){
        ExtractTypeEnum getValueType = configEntry.getGetValueType();

        switch (getValueType) {
            case CONSTANT_VALUE:
            case SOURCE_FIELD:
                return new EntryFieldGetValueHandle(configEntry);
            case EXPRESSION:
                return new EntryFormulaGetValueHandle(configEntry);
            case REFERENCE_FIELD:
                String textValue = configEntry.getTextValue();
                // A blank id gives a handle with a null config, which returns null and needs no
                // fields.
                if (StringUtils.isBlank(textValue)) {
                    return new ReferenceGetValueHandle(null);
                }

                // Non-numeric text throws NumberFormatException here.
                EvtReferenceFieldDto evtReferenceFieldDto = FahEventRuleDao.queryReferenceFieldById(Long.parseLong(textValue));

                return new ReferenceGetValueHandle(new ReferenceFieldConfig(Long.valueOf(evtReferenceFieldDto.getId()),"",evtReferenceFieldDto.getFieldName(),evtReferenceFieldDto.getCustomValue(),evtReferenceFieldDto.getFieldType(),evtReferenceFieldDto.getValueSource()));
            default:
        }
        return null;
    }
}
