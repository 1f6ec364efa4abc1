/*
 * Holds a rule's header data, its source bill entity, and the source data groups. The groups are
 * appended only through addXlaRuleSourceDataGroup, because Lombok makes no setter for the final
 * list.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 事项规则模型：记账规则头及其按取数分组组织的核算用途与规则行
 */
@Getter
@Setter
public class XLARuleModelConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String number;
    private String name;
    private String status;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean enable;
    private Long eventRuleId;
    private Long creator;
    private Date createTime;
    private Long modifier;
    private Date modifyTime;

    /** 来源单据实体 */
    private String billEntityName;

    /** 每个事件分录分组对应一个取数分组 */
    private final List<XLARuleSourceDataGroup> xlaRuleSourceDataGroup = new ArrayList<>();

    /** 事件规则的分录行都已被规则行按核算用途使用 */
    private boolean completeLine;

    /**
     * Groups stay in the order they were added.
     */
    public void addXlaRuleSourceDataGroup(XLARuleSourceDataGroup group) {
        xlaRuleSourceDataGroup.add(group);
    }
}
