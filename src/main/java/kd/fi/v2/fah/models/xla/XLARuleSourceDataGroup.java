/*
 * Holds the accounting purpose groups of one source data group, a main entity key, and field alias
 * infos that keep insertion order and are found by field number.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.List;

import kd.fi.v2.fah.models.MainEntityKey;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import lombok.Getter;
import lombok.Setter;

/**
 * 取数分组：一组事件分录共用的核算用途、查询字段别名及单据主键
 */
@Getter
public class XLARuleSourceDataGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only this member can be replaced; the key and alias storage are final and are filled in
     * place.
     */
    @Setter
    private List<XLARuleAcctPurpGroup> xlaRuleAcctPurpCol;

    private final MainEntityKey key = new MainEntityKey();

    private final BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = new BaseMutableArrayMapStorage<>();
}
