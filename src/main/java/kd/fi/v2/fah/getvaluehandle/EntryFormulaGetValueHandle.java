package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;

/**
 * 分录表达式取值: the entry's text value holds the expression json, as an expression value does.
 */
public class EntryFormulaGetValueHandle extends FormulaGetValueHandle {

    public EntryFormulaGetValueHandle(DynamicExtractFieldValueSetEntry configEntry) {
        super(configEntry.getTextValue(), true);
    }
}
