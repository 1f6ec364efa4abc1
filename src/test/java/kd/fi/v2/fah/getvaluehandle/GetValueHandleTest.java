/*
 * Unit tests for the get-value handles. Each handle is evaluated against one fixed row of four
 * values, using aliases that give every field name its read position. compileFieldInfo is checked
 * to report the source fields a handle reads. The tests cover formula handles in JSON or plain
 * form, their error messages and blank input, and a reference field saved through FahEventRuleDao.
 * They also cover the assist handle, preset system fields, and which handle each factory method
 * picks for each extract type.
 */
package kd.fi.v2.fah.getvaluehandle;

import static kd.fi.v2.fah.constant.enums.ExtractTypeEnum.CONSTANT_VALUE;
import static kd.fi.v2.fah.constant.enums.ExtractTypeEnum.EXPRESSION;
import static kd.fi.v2.fah.constant.enums.ExtractTypeEnum.MAPPING;
import static kd.fi.v2.fah.constant.enums.ExtractTypeEnum.PRESET_FILED;
import static kd.fi.v2.fah.constant.enums.ExtractTypeEnum.PRESET_SYS_FIELD;
import static kd.fi.v2.fah.constant.enums.ExtractTypeEnum.REFERENCE_FIELD;
import static kd.fi.v2.fah.constant.enums.ExtractTypeEnum.SOURCE_FIELD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.PresetSysFieldEnum;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;
import kd.fi.v2.fah.models.event.eventrule.EvtReferenceFieldDto;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;
import kd.fi.v2.fah.util.FahXLARuleModelUtil;

class GetValueHandleTest {

    private static final String[] FIELDS = {"billno", "amount", "entryentity.qty", "org"};
    private static final Object[] ROW = {"BILL-1", new BigDecimal("10.5"), new BigDecimal("4"), "ORG-A"};
    private final BaseMutableArrayMapStorage<String, FieldAliasInfo> aliases = new BaseMutableArrayMapStorage<>();

    GetValueHandleTest() {
        for (int i = 0; i < FIELDS.length; i++) {
            // Field i gets alias "f" plus i and read position i, so amount reads ROW[1] (10.5) and
            // entryentity.qty reads ROW[2] (4).
            FieldAliasInfo info = new FieldAliasInfo(FIELDS[i], "f" + i);
            info.setReadPos(i);
            aliases.add(info);
        }
    }

    private Object value(IGetValueHandle handle) {
        return handle.getValue(ROW, aliases);
    }

    private static void assertNum(String expected, Object actual) {
        // Compares by numeric value through the string form, so 52.50 or a Double 52.5 both match
        // "52.5". The actual value is the failure message.
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))), String.valueOf(actual));
    }

    private static String json(String formula) {
        // Quotes in the formula are not escaped, so formulas passed here use single quotes for
        // text.
        return "{\"expression\":\"" + formula + "\"}";
    }

    private static DynamicExtractFieldValueSet set(ExtractTypeEnum type, String text, String expression, String asstName) {
        DynamicExtractFieldValueSet set = new DynamicExtractFieldValueSet();
        set.setGetValueType(type);
        set.setTextValue(text);
        set.setExpressionValue(expression);
        set.setAsstActName(asstName);
        return set;
    }

    private static DynamicExtractFieldValueSetData data(DynamicExtractFieldValueSet... sets) {
        DynamicExtractFieldValueSetData data = new DynamicExtractFieldValueSetData();
        data.setFieldValueSetList(Arrays.asList(sets));
        return data;
    }

    private static DynamicExtractFieldValueSetEntry entry(ExtractTypeEnum type, String text) {
        DynamicExtractFieldValueSetEntry entry = new DynamicExtractFieldValueSetEntry();
        entry.setGetValueType(type);
        entry.setTextValue(text);
        return entry;
    }

    @Test
    void formulaEvaluatesOverRowFields() {
        FormulaGetValueHandle handle = new FormulaGetValueHandle(json("amount * entryentity.qty + amount"), true);
        // 10.5 * 4 + 10.5 = 52.5.
        assertNum("52.5", value(handle));
        // Only the fields the formula uses are reported, not billno or org.
        assertEquals(Set.of("amount", "entryentity.qty"), handle.compileFieldInfo());
        // the plain form takes the text as the formula
        assertEquals("BILL-1/ORG-A", value(new FormulaGetValueHandle("billno + '/' + org", false)));
    }

    @Test
    void formulaErrorsStartWithFormulaAndBlankGivesNull() {
        KDBizException parse = assertThrows(KDBizException.class, () -> value(new FormulaGetValueHandle("amount +* 2", false)));
        // Both failures start with the formula text. The fixed marker text differs between this
        // parse failure and the evaluation failure below.
        assertTrue(parse.getMessage().startsWith("amount +* 2") && parse.getMessage().contains("表达式解析出错"), parse.getMessage());
        KDBizException eval = assertThrows(KDBizException.class, () -> value(new FormulaGetValueHandle("NOSUCHFUNC(amount)", false)));
        assertTrue(eval.getMessage().startsWith("NOSUCHFUNC(amount)") && eval.getMessage().contains("表达式取值出错"), eval.getMessage());

        // null, empty, whitespace and a JSON expression holding one space all give a null value
        // and no fields.
        for (String blank : new String[]{null, "", "  ", json(" ")}) {
            FormulaGetValueHandle handle = new FormulaGetValueHandle(blank, true);
            assertNull(value(handle));
            assertTrue(handle.compileFieldInfo().isEmpty());
        }
    }

    @Test
    void referenceHandleEvaluatesSavedReferenceField() {
        // Three fresh ids, for the reference field, its value set and the rule it is saved under.
        long[] ids = DB.genLongIds("t_fah_reference_field", 3);
        EvtReferenceFieldDto dto = new EvtReferenceFieldDto();
        dto.setId(ids[0]);
        dto.setDynExtFldValSetId(ids[1]);
        dto.setFieldName("refamount");
        dto.setSeq(1);
        dto.setEvtLineId(0L);
        dto.setEvtLineTypeId(0L);
        dto.setSrcBillType("ar_bill");
        // The formula in JSON form: 10.5 * 2 gives the 21 checked below.
        dto.setCustomValue(json("amount * 2"));
        FahEventRuleDao.saveEvtReferenceFieldData(ids[2], Collections.singletonList(dto));

        // the factory reads it back with queryReferenceFieldById(value-set id)
        IGetValueHandle handle = GetValueHandleFactory.getEntryGetValueHandle(entry(REFERENCE_FIELD, String.valueOf(ids[1])));
        assertInstanceOf(ReferenceGetValueHandle.class, handle);
        assertNum("21", value(handle));
        assertEquals(Set.of("amount"), handle.compileFieldInfo());

        // blank reference: a handle with no config
        IGetValueHandle blank = GetValueHandleFactory.getEntryGetValueHandle(entry(REFERENCE_FIELD, " "));
        assertInstanceOf(ReferenceGetValueHandle.class, blank);
        assertNull(value(blank));
        assertTrue(blank.compileFieldInfo().isEmpty());
    }

    @Test
    void asstHandleMapsAssistNamesToChildValues() {
        // The PRESET_FILED set has assist name bill, yet the result holds only three entries:
        // customer, org and amount.
        AsstGetValueHandle handle = new AsstGetValueHandle(data(
                set(CONSTANT_VALUE, "C-01", null, "customer"),
                set(SOURCE_FIELD, "org", null, "org"),
                set(EXPRESSION, null, json("amount + entryentity.qty"), "amount"),
                set(PRESET_FILED, "billno", null, "bill")));
        Map<?, ?> values = (Map<?, ?>) value(handle);
        assertEquals(3, values.size());
        assertEquals("C-01", values.get("customer"));
        assertEquals("ORG-A", values.get("org"));
        // 10.5 + 4 = 14.5.
        assertNum("14.5", values.get("amount"));
        // The constant and preset entries add no fields. The source field org and the expression's
        // two fields do.
        assertEquals(Set.of("org", "amount", "entryentity.qty"), handle.compileFieldInfo());
        // With an empty SupplementaryField, the test only requires that this returns without
        // throwing.
        handle.preSupData(new SupplementaryField());
    }

    @Test
    void presetSysFieldIsComputedWhenAsked() {
        // For target field fbookeddate, code "2" builds a preset handle whose value is the current
        // time. The check brackets it between two clock readings.
        IGetValueHandle now = FahXLARuleModelUtil.getAutoSetValueHandleByModel(
                data(set(PRESET_SYS_FIELD, "2", null, null)), "fbookeddate", 1).getGetValueHandle();
        assertInstanceOf(PreSetSysFieldGetValueHandle.class, now);
        long before = System.currentTimeMillis();
        long time = ((Date) value(now)).getTime();
        assertTrue(before <= time && time <= System.currentTimeMillis());
        assertTrue(now.compileFieldInfo().isEmpty());

        // Code "1" gives a date on the current local calendar day.
        Date today = (Date) value(new PreSetSysFieldGetValueHandle(PresetSysFieldEnum.parseByCode("1")));
        assertEquals(LocalDate.now(), today.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    void factoryGivesHandleByExtractType() {
        assertEquals("C-01", value(GetValueHandleFactory.getGetValueHandle(data(set(CONSTANT_VALUE, "C-01", null, null)))));
        IGetValueHandle source = GetValueHandleFactory.getGetValueHandle(data(set(SOURCE_FIELD, "org", null, null)));
        assertEquals("ORG-A", value(source));
        assertEquals(Set.of("org"), source.compileFieldInfo());
        IGetValueHandle formula = GetValueHandleFactory.getGetValueHandle(data(set(EXPRESSION, null, json("amount * 2"), null)));
        assertInstanceOf(FormulaGetValueHandle.class, formula);
        assertNum("21", value(formula));
        assertEquals("BILL-1", value(GetValueHandleFactory.getGetValueHandle(data(set(PRESET_FILED, "billno", null, null)))));
        IGetValueHandle mapping = GetValueHandleFactory.getSLGetValueHandle(data(set(MAPPING, null, null, null)), new SupplementaryField());
        assertInstanceOf(MappingGetValueHandle.class, mapping);
        // The mapping handle, built with no config, evaluates to null.
        assertNull(value(mapping));
        // getGetValueHandle returns null for a reference field, while getEntryGetValueHandle
        // resolves one.
        assertNull(GetValueHandleFactory.getGetValueHandle(data(set(REFERENCE_FIELD, "1", null, null))));

        // multi-branch: no dispatch by type, even with no value set
        DynamicExtractFieldValueSetData multi = data();
        multi.setMultiBranch(true);
        IGetValueHandle multiHandle = GetValueHandleFactory.getSLGetValueHandle(multi, null);
        assertInstanceOf(MultiRuleGetValueHandle.class, multiHandle);
        assertNull(value(multiHandle));
    }

    @Test
    void entryHandlesOfFactory() {
        assertEquals("C-01", value(GetValueHandleFactory.getEntryGetValueHandle(entry(CONSTANT_VALUE, "C-01"))));
        IGetValueHandle field = GetValueHandleFactory.getEntryGetValueHandle(entry(SOURCE_FIELD, "entryentity.qty"));
        assertInstanceOf(EntryFieldGetValueHandle.class, field);
        assertNum("4", value(field));
        IGetValueHandle formula = GetValueHandleFactory.getEntryGetValueHandle(entry(EXPRESSION, json("entryentity.qty - 1")));
        assertInstanceOf(EntryFormulaGetValueHandle.class, formula);
        // 4 - 1 = 3.
        assertNum("3", value(formula));
        assertEquals(Set.of("entryentity.qty"), formula.compileFieldInfo());
        // MAPPING has no entry handle, so the factory returns null.
        assertNull(GetValueHandleFactory.getEntryGetValueHandle(entry(MAPPING, "x")));
    }

    @Test
    void descriptionExpressionIsDynamicText() {
        DynamicExtractFieldValueSetData config = data(set(EXPRESSION, null, json("'No. ' + billno"), null));
        // For the description head field the same expression config gives a dynamic-text handle.
        // Here billno is BILL-1.
        IGetValueHandle text = FahXLARuleModelUtil.getAutoSetValueHandleByModel(config, FahXLAHeadField.FDESCRIPTION.getNumber(), 3).getGetValueHandle();
        assertInstanceOf(DynamicTextGetValueHandle.class, text);
        assertEquals("No. BILL-1", value(text));
        assertEquals(Set.of("billno"), text.compileFieldInfo());
    }
}
