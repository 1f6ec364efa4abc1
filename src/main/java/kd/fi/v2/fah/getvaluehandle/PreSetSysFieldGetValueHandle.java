/*
 * Returns the value of one preset system field, looked up through the enum's static accessor,
 * without reading the row or the alias storage. It needs no row fields and reports no batch
 * support.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.constant.enums.PresetSysFieldEnum;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

public class PreSetSysFieldGetValueHandle implements IGetValueHandle{

    private PresetSysFieldEnum sysFieldEnum;

    public PreSetSysFieldGetValueHandle(PresetSysFieldEnum sysFieldEnum) {

        this.sysFieldEnum = sysFieldEnum;

    }

    @Override
    public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {

        // The row and aliases are ignored, so every row gets whatever the enum lookup returns for
        // this field.
        return PresetSysFieldEnum.getPresetSysFieldVal(sysFieldEnum);
    }


    @Override
    public Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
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
         // A new empty set on each call: no row fields are needed.
         return new HashSet<String>();
}

}
