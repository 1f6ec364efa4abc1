/*
 * Loads one dynamic value-extraction config from the database. Each value-set row with the given
 * branch id becomes one value set, and the config-wide flags are read only once. The result set is
 * read in full and closed before the code checks whether any row was found.
 */
package kd.fi.v2.fah.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;

/**
 * 动态取值配置工具
 */
public class ExtractFieldUtils {

    /**
     * Rows are ordered by branch sequence, then group sequence, then id, so the list order is
     * stable. The left join leaves fnumber null when the linked field row is missing.
     */
    private static final String SELECT_VALUE_SET = "select tv.fgetvaluetype, tv.ftextvalue, tv.fexpressionvalue, tv.fmappinggroupid, "
            + "tv.fasstactid, tv.fassistprop, tv.fismultibranch, tv.fisasstact, tv.fisretrievefromparent, tf.fnumber "
            + "from t_fah_dynextfld_valset tv left join t_fah_dynextfld tf on tf.fid = tv.fdynextfldid "
            + "where tv.fbranchid = ? order by tv.fbranchseq, tv.fgroupseq, tv.fid";

    /**
     * 加载取值配置：取值配置id相同的取值设置，按分支及分组顺序；配置的标识取自第一行
     *
     * @param configId 取值配置id（即取值设置的 branchid）
     * @return 没有取值设置时为 null
     */
    public static DynamicExtractFieldValueSetData loadDynamicExtractFieldValueSetData(Long configId) {
        List<DynamicExtractFieldValueSet> valueSets = new ArrayList<>();
        DynamicExtractFieldValueSetData data = new DynamicExtractFieldValueSetData();
        // try-with-resources closes the data set even when reading a row throws.
        try (DataSet dataSet = DB.queryDataSet(ExtractFieldUtils.class.getName(), FAHCommonConstant.AI, SELECT_VALUE_SET,
                new Object[]{configId})) {
            for (Row row : dataSet) {
                // This runs on the first row only, while the list is still empty, so later rows'
                // flags are ignored. A null flag counts as false.
                if (valueSets.isEmpty()) {
                    data.setMultiBranch(Boolean.TRUE.equals(row.getBoolean("fismultibranch")));
                    data.setAsstAct(Boolean.TRUE.equals(row.getBoolean("fisasstact")));
                    data.setNeedRetrieveFromParent(Boolean.TRUE.equals(row.getBoolean("fisretrievefromparent")));
                }
                DynamicExtractFieldValueSet valueSet = new DynamicExtractFieldValueSet();
                // Compares each enum code, written as a decimal string, with the stored text. A
                // stored value that matches no code leaves the get-value type unset.
                for (ExtractTypeEnum type : ExtractTypeEnum.values()) {
                    if (String.valueOf(type.getCode()).equals(row.getString("fgetvaluetype"))) {
                        valueSet.setGetValueType(type);
                    }
                }
                valueSet.setTextValue(row.getString("ftextvalue"));
                valueSet.setExpressionValue(row.getString("fexpressionvalue"));
                valueSet.setMappingGroupId(row.getLong("fmappinggroupid"));
                valueSet.setAsstActId(row.getLong("fasstactid"));
                valueSet.setAsstActName(row.getString("fassistprop"));
                valueSet.setDynExtFieldCfg(new DynamicExtractFieldValueSet.DynExtFieldCfg(row.getString("fnumber")));
                valueSets.add(valueSet);
            }
        }
        // No rows means no config, so null is returned and the branch id is never set.
        if (valueSets.isEmpty()) {
            return null;
        }
        data.setBranchId(configId);
        data.setFieldValueSetList(valueSets);
        return data;
    }
}
