/*
 * Builds one value handle per assist account entry of the configuration and evaluates them
 * together, so a single row yields a map from assist account name to value. The constructor picks
 * each handle from the entry's extract type and compiles it once. getValue, preSupData and
 * compileFieldInfo then go over that map. Reference-field entries load their settings by id from
 * the event rule DAO during construction, so building this handle can hit storage.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EvtReferenceFieldDto;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.ReferenceFieldConfig;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 辅助核算
 *
 */
public class AsstGetValueHandle implements IGetValueHandle {
    /**
     * Keyed by assist account name, one handle per entry of the field value set list; PRESET_FILED
     * and unlisted extract types get no handle and no entry.
     */
    private Map<String, IGetValueHandle> asstFieldCompile;

    /**
     * Each entry's handle is chosen by its extract type; a null extract type makes the enum switch
     * throw NullPointerException.
     */
    public AsstGetValueHandle(DynamicExtractFieldValueSetData config) {
        List<DynamicExtractFieldValueSet> fieldValueSetList = config.getFieldValueSetList();

        asstFieldCompile = new HashMap<>(fieldValueSetList.size());
        for (DynamicExtractFieldValueSet def : fieldValueSetList) {
            IGetValueHandle gvHandle = null;
            ExtractTypeEnum getValueType = def.getGetValueType();
            switch (getValueType) {
                case CONSTANT_VALUE:
                case SOURCE_FIELD:
                    // Constant and source-field entries share one handle class, told apart by the
                    // extract type passed in, with the constant's actual value alongside.
                    gvHandle = new FieldGetValueHandle(def.getTextValue(), getValueType, def.getActualConstantValue());
                    break;
                case EXPRESSION:
                    gvHandle = new FormulaGetValueHandle(def.getExpressionValue(), true);
                    break;
                case MAPPING:
                    gvHandle = new MappingGetValueHandle(def.getMappingType(), def.getMappingGroupId(),
                            def.getDynExtFieldCfg().getNumber(), def.getFieldValueSetEntry(), def.getAsstActId());
                    break;
                case PRESET_FILED:
                    // 辅助普通方案不支持预置字段
                    gvHandle = null;
                    break;
                case REFERENCE_FIELD:
                    String textValue = def.getTextValue();
                    // A blank reference id still gets a handle, built with a null config, which
                    // yields null values and needs no fields.
                    if (StringUtils.isBlank(textValue)) {
                        gvHandle = new ReferenceGetValueHandle(null);
                        break;
                    }
                    // The text value holds the reference field id, so non-numeric text throws
                    // NumberFormatException here.
                    EvtReferenceFieldDto evtReferenceFieldDto = FahEventRuleDao.queryReferenceFieldById(Long.parseLong(textValue));

                    gvHandle = new ReferenceGetValueHandle(new ReferenceFieldConfig(Long.valueOf(evtReferenceFieldDto.getId()),"",evtReferenceFieldDto.getFieldName(),evtReferenceFieldDto.getCustomValue(),evtReferenceFieldDto.getFieldType(),evtReferenceFieldDto.getValueSource()));
                    break;
                default:
                    gvHandle = null;
            }
            // Entries left without a handle are not put in the map, so their assist account name
            // is absent from every result.
            if (gvHandle != null) {
                // Entries sharing an assist account name overwrite each other: the later entry in
                // the list wins.
                asstFieldCompile.put(def.getAsstActName(), gvHandle);
            }
        }
    }

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // The result has exactly the map's keys; each value comes from its own handle on the same
        // row, and any handle's exception stops the whole call.
        Map<String, Object> result = new HashMap<>(asstFieldCompile.size());
        for (Map.Entry<String, IGetValueHandle> vh : asstFieldCompile.entrySet()) {
            result.put(vh.getKey(), vh.getValue().getValue(value, fieldAliasInfos));
        }
        return result;
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {

        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return true;
    }

    @Override
    public void preSupData(SupplementaryField sf) {
        // Every child handle gets the same supplementary field object in turn.
        for (Map.Entry<String, IGetValueHandle> vh : asstFieldCompile.entrySet()) {
            vh.getValue().preSupData(sf);
        }
    }

    @Override
    public Set<String> compileFieldInfo() {
        // The union of the fields every child needs; a field used by several children appears
        // once.
        Collection<IGetValueHandle> values = asstFieldCompile.values();
        Set<String> result = new HashSet<>();
        for (IGetValueHandle gvh : values) {
            result.addAll(gvh.compileFieldInfo());
        }
        return result;
    }
}
