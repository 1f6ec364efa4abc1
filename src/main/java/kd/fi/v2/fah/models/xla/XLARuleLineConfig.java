/*
 * Holds the settings of one accounting rule line as a mutable, serializable bean: ids, a
 * debit/credit direction, links to its rule model and purpose group, a collection of
 * field-assignment handles and two Boolean switches. Apart from the handle collection, each
 * accessor just reads or writes one field. On a fresh instance the switches read false and the
 * source amount field id reads 0, not null.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

public class XLARuleLineConfig implements Serializable {

    /**
     * Pins the serial version id used on deserialization; because no field is transient,
     * serializing a line also writes its rule model, purpose group and handles.
     */
    private static final long serialVersionUID = -508094328908649783L;

    /**
     * 行号
     */
    protected int seq;

    /**
     * 主键
     */
    protected Long id;

    /**
     * 上级id
     */
    protected Long eventLineId;

    /**
     * 会计目的
     */
    private Long acctPurposeId;


    /**
     * 借贷方向
     */
    protected String dc;

    /**
     * XLA规则模型
     */
    protected XLARuleModelConfig xlaRuleModel;

    /**
     * 会计目的组
     */
    protected XLARuleAcctPurpGroup xlaRuleAcctPurpGroup;

    /**
     * 字段赋值
     */
    private Collection<AutoSetValueHandle> fieldHandle;
    /**
     * 来源金额字段
     */
    private Long amountId = 0L;

    /**
     * 是否需要合并
     */
    private Boolean isNeedMerge = false;

    /**
     * 金额取反
     */
    private Boolean amountReverse = false;

    /**
     * Starts with an empty LinkedList so addFieldHandle can append without a null check.
     */
    public XLARuleLineConfig() {
        this.fieldHandle = new LinkedList<>();
    }

    /**
     * Returns the live collection, so changes the caller makes to it show up in this line.
     */
    public Collection<AutoSetValueHandle> getFieldHandle() {
        return fieldHandle;
    }

    /**
     * Replaces the collection by reference; passing null makes a later addFieldHandle throw
     * NullPointerException.
     */
    public void setFieldHandle(Collection<AutoSetValueHandle> fieldHandle) {
        this.fieldHandle = fieldHandle;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public XLARuleModelConfig getXlaRuleModel() {
        return xlaRuleModel;
    }

    public void setXlaRuleModel(XLARuleModelConfig xlaRuleModel) {
        this.xlaRuleModel = xlaRuleModel;
    }

    public XLARuleAcctPurpGroup getXlaRuleAcctPurpGroup() {
        return xlaRuleAcctPurpGroup;
    }

    public void setXlaRuleAcctPurpGroup(XLARuleAcctPurpGroup xlaRuleAcctPurpGroup) {
        this.xlaRuleAcctPurpGroup = xlaRuleAcctPurpGroup;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventLineId() {
        return eventLineId;
    }

    public void setEventLineId(Long eventLineId) {
        this.eventLineId = eventLineId;
    }

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    /**
     * Appends to whatever collection is currently held; with the default LinkedList, handles keep
     * insertion order and duplicates are kept.
     */
    public void addFieldHandle(AutoSetValueHandle fieldHandle) {
        this.fieldHandle.add(fieldHandle);
    }

    public Long getAcctPurposeId() {
        return acctPurposeId;
    }

    public void setAcctPurposeId(Long acctPurposeId) {
        this.acctPurposeId = acctPurposeId;
    }

    public Long getAmountId() {
        return amountId;
    }

    public void setAmountId(Long amountId) {
        this.amountId = amountId;
    }

    /**
     * Yields null only after setIsNeedMerge(null); a new line yields false.
     */
    public Boolean getIsNeedMerge() {
        return isNeedMerge;
    }

    public void setIsNeedMerge(Boolean isNeedMerge) {
        this.isNeedMerge = isNeedMerge;
    }

    public Boolean getAmountReverse() {
        return amountReverse;
    }

    public void setAmountReverse(Boolean amountReverse) {
        this.amountReverse = amountReverse;
    }
}
