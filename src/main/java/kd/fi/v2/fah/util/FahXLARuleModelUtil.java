/*
 * Builds the cached voucher rule model for a business event rule. It loads the enabled accounting
 * rule for the event rule, then its accounting-purpose groups and rule lines, and turns each
 * configured value setting into an AutoSetValueHandle. It then splits the rule into one
 * source-data group per event rule line group, attaches the matching rule lines, and checks that
 * every event line is covered. Last, it works out which source-bill fields each group must query
 * and gives each one an "fN" alias. getXLARuleModelConfig drives the whole path and calls the
 * other methods in that order.
 */
package kd.fi.v2.fah.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.cache.threadcache.EvtRuleThreadCache;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.PresetSysFieldEnum;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineField;
import kd.fi.v2.fah.dao.FahAcctRuleDataDao;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl;
import kd.fi.v2.fah.getvaluehandle.AsstGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.DynamicTextGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.FieldGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.FormulaGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.MappingGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.MultiRuleGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.PreSetSysFieldGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.ReferenceGetValueHandle;
import kd.fi.v2.fah.getvaluehandle.TrackerGetValueHandle;
import kd.fi.v2.fah.models.MainEntityKey;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineGroup;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.EvtReferenceFieldDto;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.AutoSetValueHandle;
import kd.fi.v2.fah.models.xla.ReferenceFieldConfig;
import kd.fi.v2.fah.models.xla.XLARuleAcctPurpGroup;
import kd.fi.v2.fah.models.xla.XLARuleLineConfig;
import kd.fi.v2.fah.models.xla.XLARuleModelConfig;
import kd.fi.v2.fah.models.xla.XLARuleSourceDataGroup;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

/**
 * <p/>
 * 业务事件-分录规则缓存规则模型
 */
public class FahXLARuleModelUtil {


    /**
     * Pairs a column of an accounting-purpose row with the voucher head field it fills. Each
     * column holds a value-config id, and its handle is written at the head field's getIndex
     * position.
     */
    private static final Object[][] XlaRuleAcctPurp_FieldHandle_Infos = new Object[][]{
            new Object[]{"vouchertype", FahXLAHeadField.FTYPEID},
            new Object[]{"creator", FahXLAHeadField.FCREATORID},
            new Object[]{"attachment", FahXLAHeadField.FATTACHMENTS},
            new Object[]{"referenceinformation", FahXLAHeadField.FDESCRIPTION}
    };

    /**
     * Pairs a rule-line column with the voucher line field it fills, written at getWriteIndex.
     * "amount" appears twice, so one amount config produces both a local credit handle and a local
     * debit handle.
     */
    private static final Object[][] AcctRule_FieldHandle_Infos = new Object[][]{
            new Object[]{"amount", FahXLALineField.FLOCAL_CREDIT},

            new Object[]{"amount", FahXLALineField.FLOCAL_DEBIT},

            new Object[]{"currency", FahXLALineField.FCURRENCYID},

            new Object[]{"exchangerate", FahXLALineField.FLOCAL_EXCHANGERATE},

            new Object[]{"account", FahXLALineField.FACCOUNTID},

            new Object[]{"assgrp", FahXLALineField.FASSGRPID},

            new Object[]{"summary", FahXLALineField.FDESCRIPTION},

            new Object[]{"quantity", FahXLALineField.FQUANTITY},

            new Object[]{"measurement", FahXLALineField.FMEASUREUNITID},

            new Object[]{"unitprice", FahXLALineField.FPRICE},

            new Object[]{"biznumber", FahXLALineField.FBUSINESSNUM},

            new Object[]{"expiredate", FahXLALineField.FEXPIRE_DATE},

            new Object[]{"cashflowitem", FahXLALineField.FMAINCF_ITEMID},
            new Object[]{"cashflowsupitem", FahXLALineField.FSUPCF_ITEMID},
            new Object[]{"cashflowitemassgrp", FahXLALineField.FMAINCF_ASSGRPID},
    };

    /**
     * 根据事件规则获取转换后的凭证规则模型
     *
     * @param eventRuleId 事件规则
     * @return kd.fi.v2.fah.models.xla.XLARuleModelConfig
     */
    public static XLARuleModelConfig getXLARuleModelConfig(Long eventRuleId) {

        //规则头模型
        XLARuleModelConfig model = new XLARuleModelConfig();

        // A zero id gives an empty model. The Long is unboxed here, so a null id throws
        // NullPointerException.
        if (eventRuleId == 0) {
            return model;
        }

        //查询事件规则对应的有效凭证规则
        QFilter filter = new QFilter("eventrule.id", "=", eventRuleId);
        filter.and(new QFilter("enable", "=", true));
        // Only one enabled rule head is read for the event rule. With none, the model is returned
        // with only its default values.
        DynamicObject acctRuleHead = FahAcctRuleDataDao.querySingleAcctRuleHead(filter.toArray());
        if (acctRuleHead == null) {
            return model;
        }

        Long acctRuleId = acctRuleHead.getLong("id");

        //构造规则头模型
        model.setId(acctRuleId);
        model.setNumber(acctRuleHead.getString("number"));
        model.setName(acctRuleHead.getString("name"));
        model.setStatus(acctRuleHead.getString("status"));
        model.setEnable(acctRuleHead.getBoolean("enable"));
        model.setEventRuleId(acctRuleHead.getLong("eventrule"));
        model.setCreator(acctRuleHead.getLong("creator"));
        model.setCreateTime(acctRuleHead.getDate("createtime"));
        model.setModifier(acctRuleHead.getLong("modifier"));
        model.setModifyTime(acctRuleHead.getDate("modifytime"));
        //规则头的业务实体名称
        model.setBillEntityName(acctRuleHead.getString("sourcebill"));

        //查询手工账表规则的核算用途分录
        filter = new QFilter("acctrule.id", "=", acctRuleId);
        // The filter now selects by accounting rule id. The rule-line query below reuses this same
        // filter.
        DynamicObjectCollection acctPurpGroup = FahAcctRuleDataDao.queryAcctPurpGroup(filter.toArray());
        List<XLARuleAcctPurpGroup> xlaRuleAcctPurpCol = new ArrayList<>();
        for (DynamicObject acctPurpRule : acctPurpGroup) {

            XLARuleAcctPurpGroup xlaRuleAcctPurp = new XLARuleAcctPurpGroup();
            // The group is added before it is filled; later setters change the object already held
            // in the list.
            xlaRuleAcctPurpCol.add(xlaRuleAcctPurp);

            //设置核算用途id
            xlaRuleAcctPurp.setAcctPurposeId(acctPurpRule.getLong("acctpurpose"));
            xlaRuleAcctPurp.setId_acctpublic(acctPurpRule.getLong("id"));

            //构造页头对象赋值方式
            for (Object[] handle : XlaRuleAcctPurp_FieldHandle_Infos) {

                FahXLAHeadField field = (FahXLAHeadField) handle[1];
                // For each of the four head pairs, reads the config id from the named column and
                // builds a handle at that head field's index.
                xlaRuleAcctPurp.addFieldHandle(createSetValueHandle(acctPurpRule.getLong((String) handle[0]), field.getNumber(), field.getIndex()));
            }

            //构造账簿赋值方式
            xlaRuleAcctPurp.setAcctBookHandle(new AccountSystemGetValueServiceImpl());
            // Attachment and voucher type already got field handles in the loop above. A second,
            // separate handle is built here from the same config id, which loads that config
            // again.
            xlaRuleAcctPurp.setAttachment(createSetValueHandle(acctPurpRule.getLong("attachment"), FahXLAHeadField.FATTACHMENTS.getNumber(), FahXLAHeadField.FATTACHMENTS.getIndex()));

            //构造凭证字赋值方式
            xlaRuleAcctPurp.setVoucherType(createSetValueHandle(acctPurpRule.getLong("vouchertype"), FahXLAHeadField.FTYPEID.getNumber(), FahXLAHeadField.FTYPEID.getIndex()));
            // The group-merge rule is resolved against the rule head's source bill entity.
            xlaRuleAcctPurp.setGroupmergeruleId(acctPurpRule.getLong("groupmergerule"), acctRuleHead.getString("sourcebill"));

        }

        //查询账表规则的所有规则行
        DynamicObjectCollection acctRuleLineData = FahAcctRuleDataDao.queryAcctRuleLineData(filter.toArray());
        List<XLARuleLineConfig> xlaRuleLineCol = new ArrayList<>();
        for (DynamicObject acctRuleLine : acctRuleLineData) {

            XLARuleLineConfig ruleLineModel = new XLARuleLineConfig();
            xlaRuleLineCol.add(ruleLineModel);

            ruleLineModel.setEventLineId(acctRuleLine.getLong("eventlineruleid"));
            ruleLineModel.setId(acctRuleLine.getLong("id"));
            ruleLineModel.setSeq(acctRuleLine.getInt("dseq"));
            // Each line keeps a back reference to the head model.
            ruleLineModel.setXlaRuleModel(model);
            ruleLineModel.setDc(acctRuleLine.getString("acctdirection"));
            ruleLineModel.setAcctPurposeId(acctRuleLine.getLong("acctpurpose"));
            ruleLineModel.setIsNeedMerge(acctRuleLine.getBoolean("isneedmerge"));
            ruleLineModel.setAmountReverse(acctRuleLine.getBoolean("amountreverse"));

            for (Object[] handle : AcctRule_FieldHandle_Infos) {

                FahXLALineField field = (FahXLALineField) handle[1];
                // Line handles use getWriteIndex, while head handles above use getIndex.
                ruleLineModel.addFieldHandle(createSetValueHandle(acctRuleLine.getLong((String) handle[0]), field.getNumber(), field.getWriteIndex()));
            }
        }


        //======= 通过分录取值方式构造取数分组fieldalias信息 ===========
        List<Map<Long, Long>> eventRuleLineGroup = getEventRuleLineGroup(eventRuleId);
        List<Long> allEventLineCol = new ArrayList<>();
        int size = 0;
        for (Map<Long, Long> eventRuleLineIds : eventRuleLineGroup) {
            // Collects the event line ids of every group; the completeness check below treats them
            // as required.
            allEventLineCol.addAll(eventRuleLineIds.keySet());

            //构造取数分组
            XLARuleSourceDataGroup ruleSourceDataModel = new XLARuleSourceDataGroup();
            model.addXlaRuleSourceDataGroup(ruleSourceDataModel);

            //如果是第一个取数分组则直接引用核算规则
            List<XLARuleAcctPurpGroup> ruleAcctPurpCol = null;
            // The first group reuses the original purpose groups. Later groups get copies, so the
            // setXlaRuleLineCol call below gives each group its own line list and does not
            // overwrite the first group's list.
            if (size == 0) {
                ruleAcctPurpCol = xlaRuleAcctPurpCol;
                size = 1;
            } else {

                //构造取数分组的手工账表规则,需要复制
                ruleAcctPurpCol = xlaRuleAcctPurpCol.stream().map(m -> m.copy()).collect(Collectors.toList());
            }

            //手工账表规则
            ruleSourceDataModel.setXlaRuleAcctPurpCol(ruleAcctPurpCol);

            //构造分录规则
            for (XLARuleAcctPurpGroup rapg : ruleAcctPurpCol) {

                Long acctPurposeId = rapg.getAcctPurposeId();
                List<XLARuleLineConfig> linec = xlaRuleLineCol.stream()
                        .filter(f -> f.getAcctPurposeId().equals(acctPurposeId) && eventRuleLineIds.containsKey(f.getEventLineId()))
                        .collect(Collectors.toList());
                for (XLARuleLineConfig l : linec) {
                    l.setAmountId(eventRuleLineIds.get(l.getEventLineId()));
                }

                rapg.setXlaRuleLineCol(linec);
            }
        }

        // Counts how many rule lines reference each event line id.
        Map<Long, Integer> allUsedEvtLineIds = new HashMap<>();
        xlaRuleLineCol.forEach(f -> {
            allUsedEvtLineIds.put(f.getEventLineId(), allUsedEvtLineIds.getOrDefault(f.getEventLineId(), 0) + 1);
        });

        boolean isComplete = true;
        // Each used event line must appear at least once per accounting purpose.
        int requiredRuleCnt = xlaRuleAcctPurpCol.size();

        //校验必输明细行已全部拆分，并且个数
        Set<Long> allRequiredEvtLineIds = new HashSet<>(allEventLineCol);
        for (Map.Entry<Long, Integer> en : allUsedEvtLineIds.entrySet()) {
            //分录使用次数必须大于等于核算用途行
            if (!allRequiredEvtLineIds.remove(en.getKey()) || en.getValue() < requiredRuleCnt) {
                isComplete = false;
                break;
            }
        }

        //没有遗漏的必录明细行
        if (isComplete) {
            // Any id still left is a required event line that no rule line covers.
            isComplete = allRequiredEvtLineIds.isEmpty();
        }

        //设置完整性
        model.setCompleteLine(isComplete);

        //构造fieldalias信息
        for (XLARuleSourceDataGroup ruleSourceDataModel : model.getXlaRuleSourceDataGroup()) {

            // Runs after every group has its line list, because alias generation walks those
            // lines.
            generateFiledAlias(ruleSourceDataModel, model.getBillEntityName());
        }


        return model;
    }

    /**
     * 根据配置id构造赋值方式
     *
     * @param configId 取值配置的id
     * @param number   待赋值的字段编码
     * @param index    凭证分录写入的index位置
     * @return kd.fi.v2.fah.models.xla.AutoSetValueHandle
     */
    public static AutoSetValueHandle createSetValueHandle(Long configId, String number, int index) {
        // Loads the value config for the id (it may be null), then builds the handle from it.
        return getAutoSetValueHandleByModel(ExtractFieldUtils.loadDynamicExtractFieldValueSetData(configId), number,
                index);
    }

    public static AutoSetValueHandle getAutoSetValueHandleByModel(DynamicExtractFieldValueSetData config, String number,
                                                                  int index) {
        // With no config, a constant default is chosen by field number: null for expiry date, ""
        // for either description and for business number, BigDecimal.ZERO for quantity and price,
        // and 0L for every other field.
        if (config == null) {
            if (number.equals(FahXLALineField.FEXPIRE_DATE.getNumber())) {
                return new AutoSetValueHandle(
                        new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, null),
                        index);
            } else if (number.equals(FahXLALineField.FDESCRIPTION.getNumber()) || number.equals(FahXLAHeadField.FDESCRIPTION.getNumber())) {
                return new AutoSetValueHandle(
                        new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, ""),
                        index);
            } else if (number.equals(FahXLALineField.FQUANTITY.getNumber()) || number.equals(FahXLALineField.FPRICE.getNumber())) {
                return new AutoSetValueHandle(
                        new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, BigDecimal.ZERO),
                        index);
            } else if (number.equals(FahXLALineField.FBUSINESSNUM.getNumber())) {
                return new AutoSetValueHandle(
                        new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, ""),
                        index);
            } else {
                return new AutoSetValueHandle(
                        new FieldGetValueHandle(null, ExtractTypeEnum.CONSTANT_VALUE, 0L),
                        index);
            }
        }

        IGetValueHandle gvHandle = null;
        // Order of precedence: assistant config, then retrieval from parent, then multi-branch.
        // Only when none of these applies is the value type of the first value set used.
        if (config.isAsstAct()) {
            gvHandle = new AsstGetValueHandle(config);
        } else {
            if (config.isNeedRetrieveFromParent()) {
                gvHandle = new TrackerGetValueHandle();
            } else if (config.isMultiBranch()) {
                gvHandle = new MultiRuleGetValueHandle();
            } else {
                // Only the first value set entry is read. An empty list makes get(0) throw
                // IndexOutOfBoundsException.
                DynamicExtractFieldValueSet dynamicExtractFieldValueSet = config.getFieldValueSetList().get(0);
                ExtractTypeEnum getValueType = dynamicExtractFieldValueSet.getGetValueType();
                switch (getValueType) {
                    case CONSTANT_VALUE:
                    case SOURCE_FIELD:
                        gvHandle = new FieldGetValueHandle(
                                dynamicExtractFieldValueSet.getTextValue(), getValueType,
                                dynamicExtractFieldValueSet.getActualConstantValue());
                        break;
                    case EXPRESSION:
                        // Expressions on a line or head description become dynamic text. On any
                        // other field they become a formula.
                        Boolean isDesc =
                                number.equals(FahXLALineField.FDESCRIPTION.getNumber()) || number.equals(FahXLAHeadField.FDESCRIPTION.getNumber());
                        if (isDesc) {
                            gvHandle = new DynamicTextGetValueHandle(dynamicExtractFieldValueSet.getExpressionValue());
                        } else {
                            gvHandle = new FormulaGetValueHandle(dynamicExtractFieldValueSet.getExpressionValue(), true);
                        }
                        break;
                    case MAPPING:
                        gvHandle = new MappingGetValueHandle(dynamicExtractFieldValueSet.getMappingType(),
                                dynamicExtractFieldValueSet.getMappingGroupId(),
                                dynamicExtractFieldValueSet.getDynExtFieldCfg().getNumber(),
                                dynamicExtractFieldValueSet.getFieldValueSetEntry());
                        break;
                    case PRESET_FILED:
                        // No value handle is built for a preset field. The wrapper then holds
                        // null, and analysisFieldProp reports no fields for it.
                        gvHandle = null;
                        break;
                    case REFERENCE_FIELD:
                        String textValue = dynamicExtractFieldValueSet.getTextValue();
                        // A blank text value gives a reference handle with no config. Otherwise
                        // the text is parsed as a reference field id, so non-numeric text throws
                        // NumberFormatException.
                        if (StringUtils.isBlank(textValue)) {
                            gvHandle = new ReferenceGetValueHandle(null);
                        } else {
                            EvtReferenceFieldDto evtReferenceFieldDto =
                                    FahEventRuleDao.queryReferenceFieldById(Long.parseLong(textValue));
                            gvHandle =
                                    new ReferenceGetValueHandle(new ReferenceFieldConfig(evtReferenceFieldDto.getId(),
                                            "", evtReferenceFieldDto.getFieldName(),
                                            evtReferenceFieldDto.getCustomValue(),
                                            evtReferenceFieldDto.getFieldType(),
                                            evtReferenceFieldDto.getValueSource()));
                        }
                        break;
                    case PRESET_SYS_FIELD:
                        // The text value holds the preset system field code.
                        gvHandle = new PreSetSysFieldGetValueHandle(
                                PresetSysFieldEnum.parseByCode(dynamicExtractFieldValueSet.getTextValue()));
                        break;
                    default:
                        gvHandle = null;
                        break;
                }
            }
        }

        // Types not handled above also reach here with a null value handle.
        return new AutoSetValueHandle(gvHandle, index);
    }


    /**
     * 获取业务事件下的所有明细行分组
     *
     * @param eventRuleId 事件规则
     * @return java.util.List<java.util.Map<java.lang.Long, java.lang.Long>>
     */
    private static List<Map<Long, Long>> getEventRuleLineGroup(Long eventRuleId) {

        // A linked list keeps the groups in the order the cached event rule config lists them.
        List<Map<Long, Long>> result = new LinkedList<>();

        // The event rule config is read through the per-thread cache.
        EventRuleModelCfg ruleModelCfg = EvtRuleThreadCache.getEventRuleModelCfgCached(eventRuleId);

        List<EventRuleLineGroup> eventRuleLineGroups = ruleModelCfg.getEventRuleLineGroups();

        for (EventRuleLineGroup erg : eventRuleLineGroups) {
            //Key:eventrulelineid,value:金额取值配置id
            Map<Long, Long> ergids = erg.getEventRuleLineCfgs().stream().collect(Collectors.toMap(k -> k.getId(), v -> v.getAmountCfg().getBranchId()));
            result.add(ergids);
        }

        return result;
    }


    private static void generateFiledAlias(XLARuleSourceDataGroup ruleSourceDataModel, String billEntityName) {

        // Metadata for the rule head's source bill; every field path is resolved against it.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billEntityName);

        List<XLARuleAcctPurpGroup> xlaRuleAcctPurpCol = ruleSourceDataModel.getXlaRuleAcctPurpCol();

        //主实体设置
        MainEntityKey mainEntityKey = ruleSourceDataModel.getKey();

        // allFields gathers the full query paths. The map links each full path to the property
        // name it came from, and that name becomes the alias info's field.
        Set<String> allFields = new HashSet<>();
        Map<String, String> srcFieldAndQueryFieldMap = new HashMap<>();
        for (XLARuleAcctPurpGroup rapc : xlaRuleAcctPurpCol) {


            Collection<AutoSetValueHandle> fieldHandle = rapc.getFieldHandle();
            Set<String> fieldProp = null;
            for (AutoSetValueHandle valueHandle : fieldHandle) {

                // Head field handles of the purpose group are analysed as non-amount fields, since
                // their write index is never 999.
                fieldProp = analysisFieldProp(valueHandle, mainEntityKey, dataEntityType, srcFieldAndQueryFieldMap);
                allFields.addAll(fieldProp);
            }


            //分组合并字段
            fieldProp = analysisFieldProp(new HashSet<>(rapc.getBillMergeField()), mainEntityKey, dataEntityType, srcFieldAndQueryFieldMap, false);
            allFields.addAll(fieldProp);

            //分析分录规则的字段取值设定
            for (XLARuleLineConfig lineRule : rapc.getXlaRuleLineCol()) {

                Collection<AutoSetValueHandle> fieldHandleCol = lineRule.getFieldHandle();
                for (AutoSetValueHandle valueHandle : fieldHandleCol) {

                    fieldProp = analysisFieldProp(valueHandle, mainEntityKey, dataEntityType, srcFieldAndQueryFieldMap);
                    allFields.addAll(fieldProp);
                }

                //解析：金额字段
                fieldProp = analysisFieldProp(createSetValueHandle(lineRule.getAmountId(), "", 999),
                        mainEntityKey, dataEntityType, srcFieldAndQueryFieldMap);
                // The amount config was wrapped above with write index 999 and an empty field
                // number. Index 999 makes analysisFieldProp treat it as an amount, so only the
                // last path segment of each field counts.
                allFields.addAll(fieldProp);
            }

        }

        // If no main-entity field set the main key, "id" becomes the key and is queried anyway.
        if (StringUtils.isBlank(mainEntityKey.getMainKey())) {
            String key = "id";
            mainEntityKey.setMainKey(key);
            allFields.add(key);
            srcFieldAndQueryFieldMap.put(key, key);
        }


        BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos = ruleSourceDataModel.getFieldAliasInfos();

        //在f0位置添加bill no字段
        String billno = ((BillEntityType) dataEntityType).getBillNo();
        allFields.remove(billno);
        FieldAliasInfo info_number = new FieldAliasInfo(billno, "f0");
        info_number.setReadPos(0);
        info_number.setWritePos(0);
        info_number.setQueryFieldNumber(billno);
        fieldAliasInfos.add(info_number);


        // The other fields get f1, f2 and so on, in HashSet iteration order, so which field gets
        // which number is not fixed. Read and write positions equal the alias number; for example,
        // two fields become f1 at position 1 and f2 at position 2.
        int index = 1;
        for (String field : allFields) {
            // The alias info takes the source property name from the map. The full path is stored
            // separately as the query field number.
            FieldAliasInfo info = new FieldAliasInfo(srcFieldAndQueryFieldMap.get(field), "f" + index);
            //读取取值的位置
            info.setReadPos(index);
            info.setWritePos(index);
            info.setQueryFieldNumber(field);
            fieldAliasInfos.add(info);
            index++;
        }

    }

    public static Set<String> analysisFieldProp(AutoSetValueHandle valueHandle, MainEntityKey mainEntityKey, MainEntityType dataEntityType,
                                                Map<String, String> srcFieldAndQueryFieldMap) {

        // A preset-field or unhandled value type has no handle and so no fields.
        Set<String> compileFieldInfo = valueHandle.getGetValueHandle() == null ? new HashSet<>()
                : valueHandle.getGetValueHandle().compileFieldInfo();
        // Write index 999 is the marker that generateFiledAlias uses for amount handles.
        return analysisFieldProp(compileFieldInfo, mainEntityKey, dataEntityType, srcFieldAndQueryFieldMap, valueHandle.getWriteIndex() == 999);
    }

    public static Set<String> analysisFieldProp(Set<String> compileFieldInfo, MainEntityKey mainEntityKey, MainEntityType dataEntityType,
                                                Map<String, String> srcFieldAndQueryFieldMap, Boolean isAmount) {

        IDataEntityProperty property;
        String key;
        String[] keyItems;
        String fullPropName;
        Set<String> fields = new HashSet<>();

        for (String propName : compileFieldInfo) {
            // Paths are split on dots; only the first segment decides which entity level the field
            // belongs to.
            keyItems = StringUtils.split(propName, ".");

            //处理解析 字段取字段适配器
            if (isAmount) {
                // For amounts, only the last segment is kept. For example, "a.b.amount" becomes
                // "amount" and is looked up directly on this entity.
                propName = keyItems[keyItems.length - 1];
                keyItems = new String[]{propName};
            }

            // Names that are not properties of the bill entity are skipped and add nothing.
            property = dataEntityType.findProperty(keyItems[0]);
            if (property == null) {
                continue;
            }

            // A header field needs only its own name plus the bill "id". It also sets the main
            // key, which stops generateFiledAlias from adding it again.
            if (property.getParent() instanceof MainEntityType) {

                //主实体
                fullPropName = propName;
                key = "id";
                mainEntityKey.setMainKey(key);
                fields.add(fullPropName);
                fields.add(key);

                srcFieldAndQueryFieldMap.put(fullPropName, propName);
                srcFieldAndQueryFieldMap.put(key, key);
            } else if (property.getParent() instanceof SubEntryType) {

                //子分录
                fullPropName = property.getParent().getParent().getName() + "." + property.getParent().getName() + "."
                        + propName;
                // Sub-entry field: with entry "entry" holding sub-entry "sub" and property "qty",
                // the paths are "entry.sub.qty", "entry.sub.id" and "entry.id". Both keys are
                // recorded on the main entity key.
                key = property.getParent().getParent().getName() + "." + property.getParent().getName()
                        + ".id";
                String sub_key = property.getParent().getParent().getName() + ".id";
                mainEntityKey.setSubEntryKey(key);
                mainEntityKey.setEntryKey(sub_key);

                fields.add(fullPropName);
                fields.add(key);
                fields.add(sub_key);

                srcFieldAndQueryFieldMap.put(fullPropName, propName);
                srcFieldAndQueryFieldMap.put(key, key);
                srcFieldAndQueryFieldMap.put(sub_key, sub_key);
            } else {

                //普通分录
                fullPropName = property.getParent().getName() + "." + propName;
                // Ordinary entry field: property "amount" on entry "entry" gives "entry.amount"
                // and key "entry.id".
                key = property.getParent().getName() + ".id";
                mainEntityKey.setEntryKey(key);

                fields.add(fullPropName);
                fields.add(key);

                // Later calls overwrite earlier entries for the same path with the same values, so
                // repeated fields are harmless.
                srcFieldAndQueryFieldMap.put(fullPropName, propName);
                srcFieldAndQueryFieldMap.put(key, key);
            }
        }

        // Only the fields found in this call are returned. The shared map and the main entity key
        // are updated in place.
        return fields;
    }

}
