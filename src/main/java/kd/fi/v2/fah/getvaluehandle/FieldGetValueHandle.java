/*
 * Reads one value for a row. A constant config returns its stored value; any other type looks up
 * the source field in the alias map and reads the row at that field's read position.
 * compileFieldInfo names the one field a non-constant config reads, and none for a constant. The
 * handle neither reads in batches nor prepares supplementary data.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 固定值/来源字段取值: a constant gives its value; otherwise the text value names the source field
 * read from the row.
 */
public class FieldGetValueHandle implements IGetValueHandle {

    private final String textValue;
    private final ExtractTypeEnum getValueType;
    /**
     * Returned as is for constants; when built from a value set it is the text value, and null for
     * non-constant types.
     */
    private final Object constantValue;

    public FieldGetValueHandle(String textValue, ExtractTypeEnum getValueType, Object constantValue) {
        this.textValue = textValue;
        this.getValueType = getValueType;
        this.constantValue = constantValue;
    }

    /**
     * Only the first value set is used.
     */
    public FieldGetValueHandle(DynamicExtractFieldValueSetData config) {
        // An empty or null value set list makes this throw before anything is stored.
        this(config.getFieldValueSetList().get(0));
    }

    private FieldGetValueHandle(DynamicExtractFieldValueSet valueSet) {
        this(valueSet.getTextValue(), valueSet.getGetValueType(), valueSet.getActualConstantValue());
    }

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // Only CONSTANT_VALUE returns the stored value; every other type, null included, reads the
        // row at the field's read position. For example, read position 3 returns value[3].
        if (getValueType == ExtractTypeEnum.CONSTANT_VALUE) {
            return constantValue;
        }
        // The field must be registered in fieldAliasInfos.
        return value[fieldAliasInfos.get(textValue).getReadPos()];
    }

    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        // Returns null; isBatchGetValue reports false for this handle.
        return null;
    }

    @Override
    public boolean isBatchGetValue() {
        return false;
    }

    @Override
    public void preSupData(SupplementaryField sf) {

    }

    @Override
    public Set<String> compileFieldInfo() {
        Set<String> result = new HashSet<>();
        // A non-constant config reports its text value as the one field it reads; a constant
        // reports an empty set.
        if (getValueType != ExtractTypeEnum.CONSTANT_VALUE) {
            result.add(textValue);
        }
        return result;
    }
}
