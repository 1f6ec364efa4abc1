/*
 * Entity tests for FahEventRuleDao on the fah route. The first test seeds rule lines, relations
 * and rules. It then checks the rule-id query, relation grouping by line type or by line entry id,
 * and the line-relation check. The second test saves reference fields and reads them back by
 * value-set id and by rule and line type. It also shows that a second save replaces the rule's
 * fields.
 */
package kd.fi.v2.fah.dao.event;

import static kd.fi.v2.fah.dao.event.FahEventRuleDao.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.models.event.eventrule.EvtReferenceFieldDto;
import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Event generation rules (fah_evt_gen_rule) and reference fields with their value sets (fah_dyn_extfld_val). */
class FahEventRuleDaoEntityTest {

    static final DBRoute R = DBRoute.of("fah");

    @BeforeEach
    void clean() {
        // These tables are emptied before each test, so fixed ids such as 1, 11 and 701 can be
        // inserted again without clashing.
        for (String t : new String[]{"t_fah_evt_gen_rule", "t_fah_evt_gen_rule_line", "t_fah_evt_rule_rel", "t_fah_reference_field", "t_fah_dynextfld_valset"}) {
            DB.execute(R, "delete from " + t);
        }
    }

    @Test
    void enabledRulesNewestFirstAndRelationsSkippingUnknownTypes() {
        // Rule 1 has three lines, entry ids 11, 12 and 13, with line types 101, 102 and 103. The
        // relations below refer to lines by entry id.
        DB.execute(R, "insert into t_fah_evt_gen_rule_line (fentryid, fid, fentry_linetypeid) values (11, 1, 101), (12, 1, 102), (13, 1, 103)");
        DB.execute(R, "insert into t_fah_evt_rule_rel (fdetailid, fentryid, fbilltype_relid, frelationtype, frelationdetails) values "
                + "(1, 11, 'ar_bill', '1', '{\"srcBillField\":\"billno\"}'), (2, 11, 'ar_bill', '2', '{\"pluginClass\":\"Rel\"}'), "
                + "(3, 12, 'ar_bill', '9', '{}'), (4, 13, 'ar_bill', '1', '')");
        // For ap_bill, rule 3 is disabled and rule 4 belongs to another group, so only rules 1 and
        // 2 match. Rule 2's later modify time puts it first.
        DB.execute(R, "insert into t_fah_evt_gen_rule (fid, fgroupid, fenable, fmodifytime) values (1, 'ap_bill', '1', '2024-01-01'), "
                + "(2, 'ap_bill', '1', '2024-03-01'), (3, 'ap_bill', '0', '2024-04-01'), (4, 'ar_bill', '1', '2024-05-01')");
        assertEquals(Arrays.asList(2L, 1L), queryMatchEventRuleIds("ap_bill"));

        Map<Long, List<FahEventTrackerConfig>> byLineType = queryEvtRelationInfo(1L, (Long) null);
        // Collectors.toMap throws on a duplicate key, so this also requires at most one config per
        // relation type on line type 101.
        Map<EvtRelationEnum, FahEventTrackerConfig> line11 = byLineType.get(101L).stream().collect(Collectors.toMap(FahEventTrackerConfig::getRelationType, c -> c));
        FahEventTrackerConfig mapping = line11.get(EvtRelationEnum.BILL_FIELD);
        assertEquals(Arrays.asList(101L, 1L, "ar_bill", "billno", "Rel"), Arrays.asList(mapping.getLineType(), mapping.getEvtRule(),
                mapping.getBillTypeRel(), mapping.getFieldMappingDto().getSrcBillField(), line11.get(EvtRelationEnum.PLUGIN).getPluginDto().getPluginClass()));
        // line type 102 has only an unknown relation type; 103's mapping relation has no details
        assertEquals("[101, 103]", new TreeSet<>(byLineType.keySet()).toString());
        // Empty relation details give a config with no mapping DTO rather than an exception.
        assertNull(byLineType.get(103L).get(0).getFieldMappingDto());
        assertEquals("[11, 13]", new TreeSet<>(queryEvtRelationInfo(1L).keySet()).toString());
        assertTrue(checkEvtLineWithRelation(1L, 101L));
        // Line type 102 counts as having no relation, because its one relation has the unknown
        // type.
        assertFalse(checkEvtLineWithRelation(1L, 102L));
    }

    /**
     * The field's seq equals its id, and its custom value is "expr:" plus its name, so read-back
     * values can be predicted. A line id and line type of 0 make it a header field.
     */
    static EvtReferenceFieldDto field(long id, long valSetId, String name, long lineId, long lineTypeId) {
        EvtReferenceFieldDto dto = new EvtReferenceFieldDto();
        dto.setId(id);
        dto.setDynExtFldValSetId(valSetId);
        dto.setFieldName(name);
        dto.setEvtLineId(lineId);
        dto.setEvtLineTypeId(lineTypeId);
        dto.setSeq((int) id);
        dto.setCustomValue("expr:" + name);
        return dto;
    }

    static String names(List<EvtReferenceFieldDto> fields) {
        return fields.stream().map(EvtReferenceFieldDto::getFieldName).collect(Collectors.joining(","));
    }

    @Test
    void savedReferenceFieldsAreFoundThroughTheirValueSets() {
        // The fields are passed out of line and seq order. Field 4 has value-set id 0 and shows up
        // in none of the later results.
        saveEvtReferenceFieldData(7L, Arrays.asList(field(3, 503, "b", 5, 21), field(2, 502, "a", 5, 21),
                field(1, 501, "head", 0, 0), field(4, 0, "no_value_set", 5, 21)));

        // The lookup key is the value-set id 502, not field id 2. The rule id 7 comes from the
        // save call, not from the DTO.
        EvtReferenceFieldDto a = queryReferenceFieldById(502L);
        assertEquals(Arrays.asList(2L, 502L, "a", 5L, 21L, 7L, 2, "expr:a"), Arrays.asList(a.getId(), a.getDynExtFldValSetId(), a.getFieldName(),
                a.getEvtLineId(), a.getEvtLineTypeId(), a.getEvtRuleId(), a.getSeq(), a.getCustomValue()));
        // ordered by line then seq; with a line type, the header fields (line 0) come too
        assertEquals("head,a,b", names(queryReferenceFieldByEvtRule(7L, 21L)));
        // Line type 22 matches no line fields, so only the header field is returned.
        assertEquals("head", names(queryReferenceFieldByEvtRule(7L, 22L)));

        // saving again replaces the rule's fields and their value sets
        saveEvtReferenceFieldData(7L, List.of(field(9, 509, "only", 0, 0)));
        // A null line type still returns the header field, and the fields from the first save are
        // gone.
        assertEquals("only", names(queryReferenceFieldByEvtRule(7L, null)));
        // A single value-set row is left, so the first save's value sets were removed along with
        // their fields.
        assertEquals(1, DB.queryDataSet("t", R, "select count(*) c from t_fah_dynextfld_valset").next().getInteger("c"));
    }
}
