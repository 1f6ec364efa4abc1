package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * 取值处理器: gets one value from a row read with the given field aliases.
 */
public interface IGetValueHandle {

    Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos);

    Map<String, Object> batchGetValue(Collection<Object[]> values, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos);

    boolean isBatchGetValue();

    void preSupData(SupplementaryField sf);

    /**
     * The source fields the handle reads.
     */
    Set<String> compileFieldInfo();
}
