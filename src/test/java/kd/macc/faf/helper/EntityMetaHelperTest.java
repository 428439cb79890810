/*
 * Tests EntityMetaHelper on entity types built in memory and on forms made by the task or the
 * builder util. One test has initEntryEntity list a hand-made bill type's properties as rows of
 * number, name and data type code. Another walks flex properties through header, entry and
 * sub-entry, and a third reads the basedata entity id of a created table's field. listItems has
 * constructMetadataList add operations, field flags and a list page to a builder form for a saved
 * model, which two tests then inspect.
 */
package kd.macc.faf.helper;

import static kd.macc.faf.example.CreateDataTablesExample.saveAnalysisModel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.BasedataFormAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.macc.faf.engine.model.FAFWorkTaskMeta;
import kd.macc.faf.engine.task.impl.FAFDataEntityCreateTask;
import kd.macc.faf.util.CustomizedDynamicFormBuilderUtil;
import kd.macc.faf.util.CustomizedFormBuilderInfo;

class EntityMetaHelperTest {

    @Test
    void initEntryEntityShowsEachFieldWithAColumnAndUpdatesTheView() {
        MainEntityType type = new MainEntityType("t_bill", "fias", "faf");
        new DynamicProperty(type, "billno", "fbillno", new LocaleString("单号"), String.class);
        new DynamicProperty(type, "creator_id", "fcreatorid", new LocaleString("创建人"), Long.class);
        // In the listing below, creator_id, memo (null display name), temp (empty column) and skip
        // (named in the exclusion list) get no row.
        new DynamicProperty(type, "memo", "fmemo", null, String.class);
        new DynamicProperty(type, "temp", "", new LocaleString("临时"), String.class);
        new DynamicProperty(type, "skip", "fskip", new LocaleString("排除"), String.class);
        EntryType entry = new EntryType("entryentity", "t_bill_entry");
        new EntryProp(type, "entryentity", new LocaleString("分录"), entry);
        new DynamicProperty(entry, "qty", "fqty", new LocaleString("数量"), BigDecimal.class);
        new BasedataProp(type, "org", "forgid", new LocaleString("组织"), "73f9bf0200001dac", EntityMetadataCache.getDataEntityType("bos_org"));
        AbstractFormDataModel model = new AbstractFormDataModel() {
        };
        List<String> updated = new ArrayList<>();

        // The first call, with null callback and exclusions, leaves the entry entity empty; rows
        // appear only after the second call.
        EntityMetaHelper.initEntryEntity(type, model, null, null);
        assertTrue(model.getEntryEntity("entryentity").isEmpty());
        EntityMetaHelper.initEntryEntity(type, model, updated::add, Collections.singletonList("skip"));
        List<String> rows = model.getEntryEntity("entryentity").stream()
                .map(row -> row.getString("shownumber") + "|" + row.getString("showname") + "|" + row.getString("showdatatype")).collect(Collectors.toList());
        // Rows follow property order. An entry field is prefixed with its entry
        // ("entryentity.qty", "分录.数量"), and the basedata org expands to id, number and name rows
        // before its own row. The type codes are DataValueTypeEnum's: 2 text, 4 decimal, 3
        // integer, 1 basedata.
        assertEquals(Arrays.asList("billno|单号|2", "entryentity.qty|分录.数量|4", "org.id|组织.ID|3", "org.number|组织.编码|2",
                "org.name|组织.名称|2", "org|组织|1"), rows);
        // The callback received the entry entity's name once.
        assertEquals(Collections.singletonList("entryentity"), updated);
    }

    @Test
    void flexPropertiesAreFoundInTheHeaderAndEntriesSkippingUnusedAliases() {
        MainEntityType type = new MainEntityType("t_flex", "fias", "faf");
        new DynamicProperty(type, "id", "fid", new LocaleString("ID"), Long.class);
        new FlexProp(type, "flex", "fflex", new LocaleString("维度"));
        // The "##" prefix on this column makes isUsed true for it, and matchFlexProperty leaves
        // this property out.
        new FlexProp(type, "oldflex", "##fold", new LocaleString("旧维度"));
        EntryType entry = new EntryType("entryentity", "t_flex_entry");
        new EntryProp(type, "entryentity", new LocaleString("分录"), entry);
        new FlexProp(entry, "flex", "fentryflex", new LocaleString("维度"));
        EntryType subEntry = new EntryType("subentry", "t_flex_sub");
        new SubEntryProp(entry, "subentry", new LocaleString("子分录"), subEntry);
        new FlexProp(subEntry, "subflex", "fsubflex", new LocaleString("子维度"));
        EntityMetadataCache.register("test_flex", type);

        // The header flex and the entry flex are listed, the entry one prefixed with its entry;
        // the "##" one and the sub-entry's subflex are not.
        assertEquals(Arrays.asList("flex", "entryentity.flex"), EntityMetaHelper.matchFlexProperty("test_flex"));
        // Without the parent, only the header's flex is kept, as a set.
        assertEquals(Collections.singleton("flex"), EntityMetaHelper.matchFlexPropertyWithoutParent("test_flex"));
        List<String> walked = new ArrayList<>();
        // With the matching entry name, the walk visits the header's flex properties, including
        // oldflex, then the entry's and the sub-entry's; with the name "other" it visits only the
        // header's.
        EntityMetaHelper.getPropertyInHeadAndEntry("test_flex", "entryentity", true, null, property -> walked.add(property.getName()));
        assertEquals(Arrays.asList("flex", "oldflex", "flex", "subflex"), walked);
        walked.clear();
        EntityMetaHelper.getPropertyInHeadAndEntry("test_flex", "other", true, null, property -> walked.add(property.getName()));
        assertEquals(Arrays.asList("flex", "oldflex"), walked);
        assertTrue(EntityMetaHelper.isUsed("") && EntityMetaHelper.isUsed("##a"));
        assertFalse(EntityMetaHelper.isUsed("fa"));
    }

    @Test
    void getBaseEntityIdGivesTheIdOfABasedataField() {
        // Builds only the detail table (last flag true), so that "faf_lookup_d" exists.
        new FAFDataEntityCreateTask(new FAFWorkTaskMeta(saveAnalysisModel().getLong("id"), "lookup", "成本", true)).run();
        // org, a basedata dimension from bos_org, gives its entity id; the text dimension remark
        // and a blank form number both give empty.
        assertEquals(Optional.of("73f9bf0200001dac"), EntityMetaHelper.getBaseEntityId("faf_lookup_d", "org"));
        assertEquals(Optional.empty(), EntityMetaHelper.getBaseEntityId("faf_lookup_d", "remark"));
        assertEquals(Optional.empty(), EntityMetaHelper.getBaseEntityId(" ", "org"));
    }

    private static List<ControlAp<?>> listItems(DynamicObject model, String number) {
        // The form starts with a text field remark and decimal fields amount and rate, which match
        // the model's text dimension and measures.
        CustomizedFormBuilderInfo builderInfo = CustomizedDynamicFormBuilderUtil.createCustomizedFormBuilderInfo(number, number, "2UK0B8T0A=WJ", "BaseFormModel");
        builderInfo.addTextField("remark", "备注", 255, "");
        builderInfo.addDecimalField("amount", "金额", null);
        builderInfo.addDecimalField("rate", "比率", null);
        EntityMetaHelper.constructMetadataList(builderInfo, model);
        // Operations are added in this fixed order.
        assertEquals(Arrays.asList("exportlist", "importdata", "delete", "refresh", "importdetails", "exportdetails", "exportlist_expt", "btn_close", "save"),
                builderInfo.getEntityMeta().getRootEntity().getOperations().stream().map(AbstractElement::getKey).collect(Collectors.toList()));
        // After the first entity item, the three added fields are none of them must-input; remark
        // and amount are importable and the calculation measure rate is not.
        assertEquals(Arrays.asList("false,true", "false,true", "false,false"), builderInfo.getEntityMeta().getItems().stream()
                .skip(1).map(item -> ((Field<?>) item).isMustInput() + "," + ((Field<?>) item).getFeatures().isImportable()).collect(Collectors.toList()));
        return ((BasedataFormAp) builderInfo.getFormMeta().getRootAp()).getListMeta().getItems();
    }

    @Test
    void constructMetadataListBuildsTheImportListPageOfTheModel() {
        DynamicObject model = saveAnalysisModel();
        // A dimension row whose dimension is still empty adds nothing.
        model.getDynamicObjectCollection("dimension_entry").add(new DynamicObject("dimension_entry"));
        List<ControlAp<?>> items = listItems(model, "faf_listpage");
        // The list starts with fseq, importbatch and createtime. Then comes each dimension in
        // model order, with basedata and assistant-data dimensions showing number and name and the
        // others one column each, then the ordinary measure amount; rate gets no column.
        assertEquals(Arrays.asList("fseq", "importbatch", "createtime", "org.number", "org.name", "period.number", "period.name",
                "costtype.number", "costtype.name", "channel", "remark", "bizdate", "amount"), items.stream().filter(item -> item instanceof ListColumnAp)
                .map(item -> ((ListColumnAp) item).getListFieldId()).collect(Collectors.toList()));
        // A column's caption joins the dimension and field names with a dot.
        assertEquals("组织.编码", items.stream().filter(item -> item instanceof ListColumnAp && "org.number".equals(((ListColumnAp) item).getListFieldId()))
                .findFirst().get().getName().toString());
        // Besides columns, the page gets a period filter element and a filter element keyed by the
        // enum dimension's number.
        assertTrue(items.stream().anyMatch(item -> "periodcommonbasedatafiltercolumnap".equals(item.getKey())));
        assertTrue(items.stream().anyMatch(item -> "schemebasedatachannel".equals(item.getKey())));
    }

    @Test
    void thePeriodFilterIsOnlyForAPeriodFromBdPeriod() {
        DynamicObject model = saveAnalysisModel();
        DynamicObject org = model.getDynamicObjectCollection("dimension_entry").get(0).getDynamicObject("dimension");
        // The period dimension is given org's source, bos_org, so its period no longer comes from
        // bd_period.
        model.getDynamicObjectCollection("dimension_entry").get(1).getDynamicObject("dimension").set("dimensionsource", org.get("dimensionsource"));
        assertFalse(listItems(model, "faf_noperiod").stream().anyMatch(item -> "periodcommonbasedatafiltercolumnap".equals(item.getKey())));
    }
}
