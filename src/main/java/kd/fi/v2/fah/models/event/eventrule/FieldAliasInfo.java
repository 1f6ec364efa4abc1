package kd.fi.v2.fah.models.event.eventrule;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import lombok.Getter;
import lombok.Setter;

/**
 * A source field, its query alias and its position in the row read.
 */
public class FieldAliasInfo implements BaseMutableArrayMapStorage.Keyed<String> {

    private final String fieldNumber;
    @Getter
    private final String alias;
    @Getter
    @Setter
    private String queryFieldNumber;
    @Getter
    @Setter
    private int readPos;
    @Setter
    private int writePos;

    public FieldAliasInfo(String fieldNumber, String alias) {
        this.fieldNumber = fieldNumber;
        this.alias = alias;
    }

    /**
     * The field number as the value configs name it.
     */
    @Override
    public String getKey() {
        return fieldNumber;
    }
}
