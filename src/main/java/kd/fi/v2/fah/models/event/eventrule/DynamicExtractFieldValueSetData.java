package kd.fi.v2.fah.models.event.eventrule;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 动态取值配置: the value sets (branches) of one config.
 */
@Getter
@Setter
public class DynamicExtractFieldValueSetData {

    /** 取值配置id */
    private Long branchId;
    private List<DynamicExtractFieldValueSet> fieldValueSetList;
    private boolean multiBranch;
    private boolean asstAct;
    private boolean needRetrieveFromParent;
}
