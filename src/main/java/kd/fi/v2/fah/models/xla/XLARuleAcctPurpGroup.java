/*
 * Holds the voucher header setup for one accounting purpose: field value handles, a book handle,
 * attachment and voucher type handles, the group merge rule with its merge fields for the source
 * bill, and the rule lines. setGroupmergeruleId reads the merge fields from a thread cache, and
 * copy makes a group with new collections.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl;
import kd.fi.v2.fah.models.groupmerge.CustomMergeFieldConfig;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import lombok.Getter;
import lombok.Setter;

/**
 * 核算用途分组：凭证头的赋值方式、账簿、分组合并字段及本用途的规则行
 */
@Getter
@Setter
public class XLARuleAcctPurpGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long acctPurposeId;

    /** 核算用途分录id */
    private Long id_acctpublic;

    /**
     * A LinkedList keeps handles in the order addFieldHandle appended them.
     */
    private Collection<AutoSetValueHandle> fieldHandle = new LinkedList<>();

    private AccountSystemGetValueServiceImpl acctBookHandle;

    private AutoSetValueHandle attachment;

    private AutoSetValueHandle voucherType;

    private Long groupmergeruleId;

    /** 分组合并规则中为来源单据配置的自定义合并字段 */
    private Collection<String> billMergeField = new HashSet<>();

    private List<XLARuleLineConfig> xlaRuleLineCol = new ArrayList<>();

    public void addFieldHandle(AutoSetValueHandle handle) {
        fieldHandle.add(handle);
    }

    /**
     * 设置分组合并规则，并取其为该单据配置的自定义合并字段
     */
    public void setGroupmergeruleId(Long groupmergeruleId, String billEntityName) {
        this.groupmergeruleId = groupmergeruleId;
        // A fresh set replaces billMergeField, so fields from an earlier rule never remain, and a
        // rule that is not in the cache leaves the set empty. For example, a rule with field a for
        // bill X and field b for bill Y, called with X, leaves {a}.
        Set<String> fields = new HashSet<>();
        GroupAndMergeRuleModel rule = XLARuleThreadCache.getGroupAndMergeRuleModelCached(groupmergeruleId);
        if (rule != null) {
            for (CustomMergeFieldConfig cfg : rule.getCustomMergeFields()) {
                // Objects.equals lets a null bill name match only configs whose bill type is also
                // null.
                if (Objects.equals(billEntityName, cfg.getSrcBillType())) {
                    fields.add(cfg.getCustomField());
                }
            }
        }
        this.billMergeField = fields;
    }

    /**
     * 供后续取数分组使用的副本：赋值方式共用，集合各自独立
     */
    public XLARuleAcctPurpGroup copy() {
        XLARuleAcctPurpGroup copy = new XLARuleAcctPurpGroup();
        copy.acctPurposeId = acctPurposeId;
        copy.id_acctpublic = id_acctpublic;
        // The copy always gets a LinkedList and a HashSet, whatever collection types a setter put
        // on this group.
        copy.fieldHandle = new LinkedList<>(fieldHandle);
        copy.acctBookHandle = acctBookHandle;
        copy.attachment = attachment;
        copy.voucherType = voucherType;
        copy.groupmergeruleId = groupmergeruleId;
        copy.billMergeField = new HashSet<>(billMergeField);
        // The rule line objects are shared, so editing a line through one group shows in the
        // other.
        copy.xlaRuleLineCol = new ArrayList<>(xlaRuleLineCol);
        return copy;
    }
}
