package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;

/**
 * 分录固定值/来源字段取值: the entry's text value is the constant or the source field.
 */
public class EntryFieldGetValueHandle extends FieldGetValueHandle {

    public EntryFieldGetValueHandle(DynamicExtractFieldValueSetEntry configEntry) {
        super(configEntry.getTextValue(), configEntry.getGetValueType(), configEntry.getTextValue());
    }
}
