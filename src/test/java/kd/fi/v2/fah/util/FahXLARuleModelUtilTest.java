/*
 * Database-backed tests for building XLA rule models from stored configuration. They cover
 * event-rule line groups, the XLA rule config and its source-data groups per entity level, and
 * value-getting handles per stored value-set type. They also cover field analysis against the
 * demo_salebill entity, business-dimension line groups, group-and-merge rules and per-thread
 * caches. Before each test the involved tables are emptied and one reference-field record is
 * saved. Rows are then inserted with raw SQL through sql, valueSets and rule. Assertions flatten
 * each model into one list, so a single mismatch shows the whole expected shape.
 */
package kd.fi.v2.fah.util;

import static kd.fi.v2.fah.constant.enums.xla.FahXLALineField.*;
import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.*;
import kd.bos.entity.*;
import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.cache.threadcache.EvtRuleThreadCache;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.getvaluehandle.*;
import kd.fi.v2.fah.models.MainEntityKey;
import kd.fi.v2.fah.models.bizdims.EventRuleLineCfgGroup;
import kd.fi.v2.fah.models.event.eventrule.*;
import kd.fi.v2.fah.models.groupmerge.*;
import kd.fi.v2.fah.models.xla.*;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

class FahXLARuleModelUtilTest {

    static void sql(String sql) {
        // Every fixture row goes through the DB route named "fah".
        DB.execute(DBRoute.of("fah"), sql);
    }

    /** "id:config:type:text[:assist[:flags multi-branch, assist, from parent]]"; the text is also the expression. */
    static void valueSets(String... sets) {
        for (String s : sets) {
            // String.split drops trailing empty strings, so the padding ends in "000" rather than
            // colons. Example: "701:701:2:billentry.amount" becomes [701, 701, 2,
            // billentry.amount, "", 000], giving an empty assist and all three flags '0'.
            // "710:710:2:qty::100" keeps its own flags 100 at index 5.
            String[] v = (s + "::000").split(":");
            // The text goes both into ftextvalue and, wrapped as JSON, into fexpressionvalue. Each
            // flag is one character of the fifth field.
            sql("insert into t_fah_dynextfld_valset (fid, fbranchid, fgetvaluetype, ftextvalue, fexpressionvalue, fassistprop, fismultibranch, "
                    + "fisasstact, fisretrievefromparent) values (" + v[0] + ", " + v[1] + ", '" + v[2] + "', '" + v[3] + "', '{\"expression\":\""
                    + v[3] + "\"}', '" + v[4] + "', '" + v[5].charAt(0) + "', '" + v[5].charAt(1) + "', '" + v[5].charAt(2) + "')");
        }
    }

    @BeforeEach
    void clear() {
        // Emptied before each test so rows left by another test cannot change what a model loads.
        for (String t : new String[]{"t_fah_evt_gen_rule", "t_fah_evt_gen_rule_line", "t_fah_dynextfld_valset", "t_fah_reference_field",
                "t_fah_acctrule", "t_fah_acctgroup", "t_fah_evt_acctpublicinfo", "t_fah_evt_acctline", "t_fah_groupmerge", "t_fah_xla_merge_custflds",
                "t_fah_xla_vch_rewrtrule", "t_fah_bizdimgrptype"}) {
            sql("delete from " + t);
        }
        // Reference field 900 points at value set 730 with expression "price * 2". Value sets of
        // type 6 whose text is 730 lead to it, and the tests expect such handles to need the field
        // price.
        EvtReferenceFieldDto ref = new EvtReferenceFieldDto();
        ref.setId(900);
        ref.setDynExtFldValSetId(730);
        ref.setCustomValue("{\"expression\":\"price * 2\"}");
        FahEventRuleDao.saveEvtReferenceFieldData(5, Collections.singletonList(ref));
    }

    /** Event rule 5: lines 11, 12 on billentry, 13 on lotentry; rule 2: purposes 901, 902, a line per event line and purpose. */
    private static void rule() {
        // Rule 6 exists only for the disabled accounting rule 3, whose model the test expects to
        // be empty.
        sql("insert into t_fah_evt_gen_rule (fid, fgroupid) values (5, 'demo_salebill'), (6, 'demo_salebill')");
        sql("insert into t_fah_evt_gen_rule_line (fentryid, fid, fsourceentry, famount) values (13, 5, 'lotentry', 703), "
                + "(11, 5, 'billentry', 701), (12, 5, 'billentry', 701)");
        valueSets("701:701:2:billentry.amount", "703:703:2:billentry.lotentry.lotqty", "801:801:1:1", "802:802:3:remark",
                "803:803:2:material");
        sql("insert into t_fah_acctrule (fid, fnumber, fenable, feventruleid) values (2, 'R-1', '1', 5), (3, 'R-2', '0', 6)");
        sql("insert into t_fah_acctgroup values (31, 901), (32, 902)");
        // Purpose group 31 has merge rule 61, voucher type 801 and reference 802; group 32 has
        // none of them (0).
        sql("insert into t_fah_evt_acctpublicinfo (fid, facctruleid, facctgroupid, fgroupmergeruleid, fvouchertype, freferenceinformation) "
                + "values (41, 2, 31, 61, 801, 802), (42, 2, 32, 0, 0, 0)");
        sql("insert into t_fah_evt_acctline (fid, facctruleid, facctgroupid, fdseq, feventlineruleid, faccount) values (51, 2, 31, 1, 11, 803), "
                + "(52, 2, 32, 2, 11, 0), (53, 2, 31, 3, 12, 0), (54, 2, 32, 4, 12, 0), (55, 2, 31, 5, 13, 0), (56, 2, 32, 6, 13, 0)");
        sql("insert into t_fah_groupmerge (fid, fnumber) values (61, 'GM')");
        // Merge fields for two bill types; the demo_salebill model is expected to report only
        // customer as its bill merge field.
        sql("insert into t_fah_xla_merge_custflds values (61, 'demo_salebill', 'customer', 'c'), (61, 'other_bill', 'x', 'x')");
    }

    /**
     * Flattens a source group as follows: for each purpose, its id, merge-field set and (line id,
     * amount id) pairs; then the main, entry and sub-entry keys; then the first alias with its
     * field; last, the sorted other query fields. With two purposes of two lines each, that set
     * sits at index 16.
     */
    private static List<Object> read(XLARuleSourceDataGroup group) {
        List<Object> read = new ArrayList<>();
        for (XLARuleAcctPurpGroup purpose : group.getXlaRuleAcctPurpCol()) {
            read.addAll(Arrays.asList(purpose.getAcctPurposeId(), purpose.getBillMergeField()));
            purpose.getXlaRuleLineCol().forEach(l -> read.addAll(Arrays.asList(l.getId(), l.getAmountId())));
        }
        MainEntityKey key = group.getKey();
        read.addAll(Arrays.asList(key.getMainKey(), key.getEntryKey(), key.getSubEntryKey()));
        Iterator<FieldAliasInfo> aliases = group.getFieldAliasInfos().iterator();
        FieldAliasInfo f0 = aliases.next();
        read.add(f0.getAlias() + " " + f0.getQueryFieldNumber());
        Set<String> fields = new TreeSet<>();
        aliases.forEachRemaining(a -> fields.add(a.getQueryFieldNumber()));
        read.add(fields);
        return read;
    }

    @Test
    void ruleModelThroughTheThreadCache() {
        rule();
        // Lines are grouped by source entry, billentry (11, 12) before lotentry (13), although 13
        // was inserted first. Each amount config keeps its branch, 701 or 703.
        assertEquals(List.of(List.of("11:701", "12:701"), List.of("13:703")), EvtRuleThreadCache.getEventRuleModelCfgCached(5L)
                .getEventRuleLineGroups().stream().map(g -> g.getEventRuleLineCfgs().stream().map(c -> c.getId() + ":"
                        + c.getAmountCfg().getBranchId()).collect(Collectors.toList())).collect(Collectors.toList()));
        // Looked up by event rule 5, the model carries accounting rule 2, enabled, with the bill
        // entity from the event rule's group id, and complete lines.
        XLARuleModelConfig model = XLARuleThreadCache.getXLARuleModelConfigCached(5L);
        assertEquals(Arrays.asList(2L, true, 5L, "demo_salebill", true), Arrays.asList(model.getId(), model.isEnable(),
                model.getEventRuleId(), model.getBillEntityName(), model.isCompleteLine()));
        List<XLARuleSourceDataGroup> groups = model.getXlaRuleSourceDataGroup();
        assertEquals(Arrays.asList(901L, Set.of("customer"), 51L, 701L, 53L, 701L, 902L, Set.of(), 52L, 701L, 54L, 701L, "id", "billentry.id",
                null, "f0 billno", new TreeSet<>(Arrays.asList("id", "remark", "customer", "billentry.id", "billentry.material",
                        "billentry.amount"))), read(groups.get(0)));
        assertEquals(Arrays.asList(901L, Set.of("customer"), 55L, 703L, 902L, Set.of(), 56L, 703L, "id", "billentry.id", "billentry.lotentry.id",
                "f0 billno", new TreeSet<>(Arrays.asList("id", "remark", "customer", "billentry.id", "billentry.lotentry.id",
                        "billentry.lotentry.lotqty"))), read(groups.get(1)));
        // Each source group gets its own purpose objects, but they share one voucher-type config.
        // The copy has 4 field handles, its voucher type yields "1", and it has an account-book
        // handle.
        XLARuleAcctPurpGroup first = groups.get(0).getXlaRuleAcctPurpCol().get(0), copy = groups.get(1).getXlaRuleAcctPurpCol().get(0);
        assertEquals(Arrays.asList(false, true, 4, "1", true), Arrays.asList(first == copy, first.getVoucherType() == copy.getVoucherType(),
                copy.getFieldHandle().size(),
                copy.getVoucherType().getGetValueHandle().getValue(null, null), copy.getAcctBookHandle() != null));

        // No event rule (0), and a rule reached only by a disabled accounting rule (6), both give
        // a model with null id and no groups rather than null.
        for (long eventRule : new long[]{0L, 6L}) {
            XLARuleModelConfig empty = XLARuleThreadCache.getXLARuleModelConfigCached(eventRule);
            assertTrue(empty.getId() == null && empty.getXlaRuleSourceDataGroup().isEmpty());
        }

        // a preset-field config has no handle: its field gets no alias
        sql("update t_fah_dynextfld_valset set fgetvaluetype = '5' where fid = 803");
        // With type 5, the account config gives no handle, so material drops out of the billentry
        // query fields.
        assertEquals(new TreeSet<>(Arrays.asList("id", "remark", "customer", "billentry.id", "billentry.amount")),
                read(FahXLARuleModelUtil.getXLARuleModelConfig(5L).getXlaRuleSourceDataGroup().get(0)).get(16));
    }

    /** Each event line used at least once per purpose group; rule lines are counted, not purposes. */
    @Test
    void completenessCountsRuleLinesPerEventLine() {
        rule();
        sql("delete from t_fah_evt_acctline where fid = 56");
        assertFalse(FahXLARuleModelUtil.getXLARuleModelConfig(5L).isCompleteLine());
        sql("insert into t_fah_evt_acctline (fid, facctruleid, facctgroupid, feventlineruleid) values (56, 2, 31, 13)");
        assertTrue(FahXLARuleModelUtil.getXLARuleModelConfig(5L).isCompleteLine());
        sql("insert into t_fah_evt_acctline (fid, facctruleid, facctgroupid, feventlineruleid) values (57, 2, 31, 99), (58, 2, 32, 99)");
        assertFalse(FahXLARuleModelUtil.getXLARuleModelConfig(5L).isCompleteLine());
        sql("delete from t_fah_evt_acctline where fid in (51, 52, 57, 58)");
        assertFalse(FahXLARuleModelUtil.getXLARuleModelConfig(5L).isCompleteLine());
    }

    private static IGetValueHandle handle(long config, String number) {
        // May give null, as it does for a type-5 config.
        return FahXLARuleModelUtil.createSetValueHandle(config, number, 2).getGetValueHandle();
    }

    @Test
    void storedValueConfigGivesTheHandleOfItsType() {
        valueSets("701:701:1:100", "702:702:2:qty", "703:703:3:price * qty", "704:704:4:", "705:705:5:billno", "706:706:6:730", "707:707:7:1",
                "720:720:1:C-1:customer:010", "721:720:2:material:material:010", "710:710:2:qty::100", "735:735:2:qty::001");
        // The handle class depends on the stored type, the flags and sometimes the field. Type 3
        // gives a formula handle on "f" but a dynamic-text handle on FDESCRIPTION. Flag 100 (710)
        // and flag 001 (735) on a type-2 row give the multi-branch and tracker handles, and row
        // 720 with flag 010 gives the assist handle.
        assertEquals(Arrays.asList(FieldGetValueHandle.class, FormulaGetValueHandle.class, DynamicTextGetValueHandle.class,
                MappingGetValueHandle.class, ReferenceGetValueHandle.class, PreSetSysFieldGetValueHandle.class, AsstGetValueHandle.class,
                MultiRuleGetValueHandle.class, TrackerGetValueHandle.class), Stream.of(handle(701, "f"), handle(703, "f"),
                handle(703, FDESCRIPTION.getNumber()), handle(704, "f"), handle(706, "f"), handle(707, "f"), handle(720, "f"),
                handle(710, "f"), handle(735, "f")).map(Object::getClass).collect(Collectors.toList()));
        // A type-5 config on a plain field yields no handle.
        assertNull(handle(705, "f"));
        // Type 1 returns its text "100". Row 720 reports material, the text of row 721 stored
        // under branch 720. Config 706 reports price through reference 730's expression.
        assertEquals(Arrays.asList("100", Set.of("qty"), Set.of("price"), Set.of("material")), Arrays.asList(handle(701, "f").getValue(null, null),
                handle(702, "f").compileFieldInfo(), handle(706, "f").compileFieldInfo(), handle(720, "f").compileFieldInfo()));

        // no stored config (null): the default of the field
        Object[] defaults = {FEXPIRE_DATE.getNumber(), null, FDESCRIPTION.getNumber(), "", FahXLAHeadField.FDESCRIPTION.getNumber(), "",
                FQUANTITY.getNumber(), BigDecimal.ZERO, FPRICE.getNumber(), BigDecimal.ZERO, FBUSINESSNUM.getNumber(), "", FACCOUNTID.getNumber(), 0L};
        // Config 799 has no row here; the values are read in pairs of field number and expected
        // default, e.g. null expire date, empty text, zero quantity and price, 0L account.
        for (int i = 0; i < defaults.length; i += 2) {
            assertEquals(defaults[i + 1], handle(799, (String) defaults[i]).getValue(null, null), (String) defaults[i]);
        }
    }

    /** Header, entry, sub-entry fields with their keys; an amount path is cut to its last segment. */
    @Test
    void analysisFieldPropPlacesFieldsWithTheirKeys() {
        MainEntityType bill = EntityMetadataCache.getDataEntityType("demo_salebill");
        MainEntityKey key = new MainEntityKey();
        Map<String, String> queryFields = new HashMap<>();
        assertEquals(Set.of("remark", "id", "billentry.qty", "billentry.id", "billentry.lotentry.lotqty", "billentry.lotentry.id"),
                FahXLARuleModelUtil.analysisFieldProp(Set.of("remark", "qty", "lotqty", "nosuch"), key, bill, queryFields, false));
        // The key gets each level's id field, and queryFields maps the full path back to the short
        // name, lotqty.
        assertEquals(Arrays.asList("id", "billentry.id", "billentry.lotentry.id", "lotqty"), Arrays.asList(key.getMainKey(), key.getEntryKey(),
                key.getSubEntryKey(), queryFields.get("billentry.lotentry.lotqty")));
        Set<String> amount = Set.of("billentry.lotentry.lotqty");
        // A full path is kept as given. With false only the header id is added; with true, only
        // the entry and sub-entry ids.
        assertEquals(Set.of("billentry.lotentry.lotqty", "id"), FahXLARuleModelUtil.analysisFieldProp(amount, key, bill, queryFields, false));
        assertEquals(Set.of("billentry.lotentry.lotqty", "billentry.lotentry.id", "billentry.id"),
                FahXLARuleModelUtil.analysisFieldProp(amount, key, bill, queryFields, true));
    }

    /** Dimensions: source field (custom config over preset), reference field, none. */
    @Test
    void eventRuleLineCfgGroupOfABillEntry() {
        valueSets("731:731:2:qty", "732:732:2:remark", "733:733:6:730");
        EventRuleLineCfgGroup group = new EventRuleLineCfgGroup("demo_salebill", "billentry");
        EventRuleLineCfg line = new EventRuleLineCfg(11L, null);
        // Each row holds a dimension id, a custom config and a preset config, with 0 meaning none.
        // The write index is id + 2, so 3 and 4. Dimension 1 takes qty from its custom config over
        // remark; dimension 2 has only the reference preset.
        for (long[] d : new long[][]{{1, 731, 732}, {2, 0, 733}, {3, 0, 0}}) {
            BizDimGetValueCfgDTO dim = new BizDimGetValueCfgDTO();
            dim.setDimInnerId(d[0]);
            dim.setIndex((int) d[0] + 2);
            dim.setCustomCfgGrp(ExtractFieldUtils.loadDynamicExtractFieldValueSetData(d[1]));
            dim.setSysPresetCfgGrp(ExtractFieldUtils.loadDynamicExtractFieldValueSetData(d[2]));
            line.getBizDimGrpGetValueCfgs().add(dim);
        }
        group.addLineCfg(line);
        group.setFieldAliasInfoByAuto();
        Map<Long, AutoSetValueHandle> handles = group.getFieldHandle().get(11L);
        // Select aliases replace dots with underscores, the SQL prefix numbers aliases f0 to f3,
        // and ordering is by level ids. Dimension 3 has no config and gets no handle, so there are
        // 2 handles.
        assertEquals(Arrays.asList("id id,billentry.id billentry_id,billentry.qty billentry_qty,billentry.price billentry_price",
                "id f0,billentry.id f1,billentry.qty f2,billentry.price f3", "id,billentry.id", "billentry_qty", "billentry_price",
                FieldGetValueHandle.class, 3, ReferenceGetValueHandle.class, 4, 2), Arrays.asList(group.getSelect(), group.getSqlPrefix(),
                group.getOrderBy(), group.getFieldFullNumAlias(11L, 1L), group.getFieldFullNumAlias(11L, 2L), handles.get(1L).getGetValueHandle().getClass(),
                handles.get(1L).getWriteIndex(), handles.get(2L).getGetValueHandle().getClass(), handles.get(2L).getWriteIndex(), handles.size()));
    }

    @Test
    void groupMergeRuleModelHasHeadMergeFieldsAndRebuildFields() {
        rule();
        // Two rewrite rows on merge rule 61; the rebuild array is expected to set slots 0 and 3
        // and leave 1 and 2 null.
        sql("insert into t_fah_xla_vch_rewrtrule (fid, fseq, fsrcfieldkey, ffieldsettype) values (61, 1, 'creator', '0'), (61, 2, 'bizdate', '0')");
        GroupAndMergeRuleModel model = XLARuleThreadCache.getGroupAndMergeRuleModelCached(61L);
        ReBuildFieldConfig[] rebuild = model.getReBuildFields();
        // Both merge-field rows of rule 61 are counted, customer first, regardless of bill type.
        assertEquals(Arrays.asList("GM", 2, "customer", true, false, false, true), Arrays.asList(model.getHead().getString("number"),
                model.getCustomMergeFields().size(), model.getCustomMergeFields().get(0).getCustomField(), rebuild[0] != null,
                rebuild[1] != null, rebuild[2] != null, rebuild[3] != null));
        // An unknown merge rule gives null.
        assertNull(XLARuleThreadCache.getGroupAndMergeRuleModelCached(62L));
    }

    /** Loaded once per thread; an unknown id gives null, not kept. */
    @Test
    void dimensionGroupTypeLoadedOncePerThread() {
        sql("insert into t_fah_bizdimgrptype values (71, 'DG-1', 'dims')");
        BizDimGrpTypeCfgDTO type = XLARuleThreadCache.getBizDimGrpTypeCfgCached(71L);
        assertEquals(Arrays.asList(71L, "DG-1", "dims"), Arrays.asList(type.getId(), type.getNumber(), type.getName()));
        sql("update t_fah_bizdimgrptype set fname = 'renamed'");
        // After the rename the same instance comes back, so the first load is kept for this
        // thread.
        assertSame(type, XLARuleThreadCache.getBizDimGrpTypeCfgCached(71L));
        // A miss is not kept: once row 72 exists, the next lookup finds it.
        assertNull(XLARuleThreadCache.getBizDimGrpTypeCfgCached(72L));
        sql("insert into t_fah_bizdimgrptype values (72, 'DG-2', 'later')");
        assertEquals("DG-2", XLARuleThreadCache.getBizDimGrpTypeCfgCached(72L).getNumber());
    }
}
