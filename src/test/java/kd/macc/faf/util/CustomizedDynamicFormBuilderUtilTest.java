/*
 * Drives CustomizedDynamicFormBuilderUtil against the stubbed platform. A builder info is made
 * from a number and an app id, and fields are added to it. SaveEntityPage hands it to the designer
 * save, and checkDesignerDataSaveResult judges the map that comes back. The H2 databases behind DB
 * live for the whole run, because connections stay in a static map and are opened with
 * DB_CLOSE_DELAY=-1. For that reason every test uses its own form number and table names, to keep
 * clear of the others. saveAnalysisModel runs once, before any test passes APP to the util.
 */
package kd.macc.faf.util;

import static kd.macc.faf.example.CreateDataTablesExample.columns;
import static kd.macc.faf.example.CreateDataTablesExample.indexes;
import static kd.macc.faf.example.CreateDataTablesExample.saveAnalysisModel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.RefProp;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.AssistantField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class CustomizedDynamicFormBuilderUtilTest {

    private static final String APP = "2UK0B8T0A=WJ";

    @BeforeAll
    static void saveTheAppRecord() {
        saveAnalysisModel();
    }

    /**
     * Makes a new form whose number and name are both the given number, holding one text field
     * keyed "code" of length 20; the index test later finds that field as column fcode.
     */
    private static CustomizedFormBuilderInfo form(String number) {
        CustomizedFormBuilderInfo builderInfo = CustomizedDynamicFormBuilderUtil.createCustomizedFormBuilderInfo(number, number, APP, "BaseFormModel");
        builderInfo.addTextField("code", "编码", 20, "");
        return builderInfo;
    }

    @Test
    void aNewFormIsBoundToANewEntityAndAStoredFormIsLoadedWithItsFields() {
        // A fresh builder gets a table named "t_" plus its number, and the form and entity share
        // one id.
        CustomizedFormBuilderInfo builderInfo = form("faf_loaded");
        assertEquals("t_faf_loaded", builderInfo.getEntityMeta().getRootEntity().getTableName());
        assertEquals(builderInfo.getFormMeta().getId(), builderInfo.getEntityMeta().getId());
        assertEquals(builderInfo.getFormMeta().getId(), builderInfo.getFormMeta().getEntityId());
        // loadFormModelMeta reports false here because nothing is stored under faf_loaded before
        // the save below.
        assertFalse(CustomizedDynamicFormBuilderUtil.loadFormModelMeta(builderInfo));
        assertTrue(CustomizedDynamicFormBuilderUtil.checkDesignerDataSaveResult(CustomizedDynamicFormBuilderUtil.SaveEntityPage(builderInfo, true)));

        // A blank name with an already saved number is expected to load the stored design. The id
        // therefore matches, and item 1 is the "code" field, after the root entity that the
        // template puts at item 0.
        CustomizedFormBuilderInfo loaded = CustomizedDynamicFormBuilderUtil.createCustomizedFormBuilderInfo("faf_loaded", "", APP, "BaseFormModel");
        assertEquals(builderInfo.getFormMeta().getId(), loaded.getFormMeta().getId());
        assertEquals("code", loaded.getEntityMeta().getItems().get(1).getKey());
        assertTrue(CustomizedDynamicFormBuilderUtil.judgeExistField("faf_loaded", "code"));
        assertFalse(CustomizedDynamicFormBuilderUtil.judgeExistField("faf_loaded", "name"));
    }

    @Test
    void aMissingInfoNumberOrAppIdThrows() {
        // A null number, whether for a bare form meta or a builder info, and a null app id are
        // each expected to be refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CustomizedDynamicFormBuilderUtil.initializedNewCustomizedFormMeta(null));
        assertThrows(IllegalArgumentException.class, () -> CustomizedDynamicFormBuilderUtil.createCustomizedFormBuilderInfo(null, "n", APP, "BaseFormModel"));
        assertThrows(IllegalArgumentException.class, () -> CustomizedDynamicFormBuilderUtil.createCustomizedFormBuilderInfo("faf_n", "n", null, "BaseFormModel"));
    }

    @Test
    void saveEntityPageLinksThePageToItsUnitAndCreatesTheIndexes() {
        CustomizedFormBuilderInfo builderInfo = form("faf_saved");
        // The unit id and a single index-name-to-column entry travel with the builder into the
        // save.
        builderInfo.setBizUnitId("unit4");
        builderInfo.setTableIndexMap(Collections.singletonMap("idx_saved_code", "fcode"));
        Map<String, Object> result = CustomizedDynamicFormBuilderUtil.SaveEntityPage(builderInfo, true);
        assertEquals(builderInfo.getFormMeta().getId(), result.get("formid"));
        assertEquals("faf_saved", result.get("formname"));
        assertEquals("创建成功。", result.get("message"));
        // The save is expected to leave a row in bos_devportal_unitrelform linking the new form id
        // to the unit set above.
        assertEquals("unit4", BusinessDataServiceHelper.loadSingle("bos_devportal_unitrelform",
                new QFilter("form", "=", result.get("formid")).toArray()).getString("bizunit"));

        assertTrue(CustomizedDynamicFormBuilderUtil.checkDesignerDataSaveResult(builderInfo, result, true));
        assertTrue(indexes("t_faf_saved").contains("idx_saved_code (fcode)"));
        // createTableIndex is expected to return 0 when the index name already exists on the
        // table, 1 after creating it, and -1 when the route is null or no column is given. A
        // two-column index is listed as "(fid,fcode)".
        assertEquals(0, CustomizedDynamicFormBuilderUtil.createTableIndex("fias", "idx_saved_code", "t_faf_saved", "fcode"));
        assertEquals(1, CustomizedDynamicFormBuilderUtil.createTableIndex("fias", "idx_saved_two", "t_faf_saved", "fid", "fcode"));
        assertTrue(indexes("t_faf_saved").contains("idx_saved_two (fid,fcode)"));
        assertEquals(-1, CustomizedDynamicFormBuilderUtil.createTableIndex(null, "idx_saved_x", "t_faf_saved", "fcode"));
        assertEquals(-1, CustomizedDynamicFormBuilderUtil.createTableIndex("fias", "idx_saved_x", "t_faf_saved"));
    }

    @Test
    void aRefusedOrInvalidPageIsNotSaved() {
        // A number with capitals is expected to fail the util's own check, reported as
        // isvcheckresult false.
        Map<String, Object> invalid = CustomizedDynamicFormBuilderUtil.SaveEntityPage(form("Faf_Upper"), true);
        assertEquals(Boolean.FALSE, invalid.get("isvcheckresult"));
        // With throwing turned off and no builder, the check only answers false for that result.
        assertFalse(CustomizedDynamicFormBuilderUtil.checkDesignerDataSaveResult(null, invalid, false));

        CustomizedFormBuilderInfo twice = form("faf_twice");
        // A second field keyed "code" makes the DesignerData stub refuse the save. Its
        // duplicate-key pass collects an error naming the key and returns success false before
        // anything is stored. With throwing on, the check turns that refusal into a KDException.
        twice.addBigIntField("code", "编码", "0");
        Map<String, Object> refused = CustomizedDynamicFormBuilderUtil.SaveEntityPage(twice, true);
        assertEquals(Boolean.FALSE, refused.get("success"));
        assertTrue(refused.get("message").toString().contains("code"));
        assertThrows(KDException.class, () -> CustomizedDynamicFormBuilderUtil.checkDesignerDataSaveResult(twice, refused, true));
    }

    @Test
    void aFailedSaveOfANewPageDeletesItsStoredDesignAndThrows() {
        CustomizedFormBuilderInfo builderInfo = form("faf_broken");
        // The DesignerData stub stores the design row in T_META_FORMDESIGN before it alters the
        // table. A failure while adding this column therefore leaves the number stored, which the
        // checkNumber assertion below expects.
        builderInfo.addTextField("bad-column", "坏列", 20, "");
        Map<String, Object> result = CustomizedDynamicFormBuilderUtil.SaveEntityPage(builderInfo, true);
        assertEquals(Boolean.FALSE, result.get("success"));
        assertTrue(MetadataDao.checkNumber("faf_broken"));

        // For a new page, the failed check is expected to delete the stored design before
        // throwing, so the number can no longer be found afterwards.
        assertThrows(KDException.class, () -> CustomizedDynamicFormBuilderUtil.checkDesignerDataSaveResult(builderInfo, result, true));
        assertFalse(MetadataDao.checkNumber("faf_broken"));
    }

    @Test
    void createBasePropFieldsMakesABasedataOrAssistantFieldBoundToItsViewElement() {
        EntityMetadata entityMeta = form("faf_fields").getEntityMeta();
        // Item 0 is the template's root entity and item 1 the "code" field, so the new basedata
        // field lands at index 2. Its column is "f" plus the key, and its view element points at
        // it by field id under the given parent.
        FieldAp orgAp = CustomizedDynamicFormBuilderUtil.createBasePropFields(BasedataField.class, "org", "组织", "bos_org", "root",
                entityMeta, "panel", 3, null, Arrays.asList(new RefProp("number")));
        BasedataField org = (BasedataField) orgAp.getField();
        assertSame(org, entityMeta.getItems().get(2));
        assertEquals("forg", org.getFieldName());
        assertEquals("73f9bf0200001dac", org.getBaseEntityId());
        assertEquals("number", org.getRefProps().get(0).getName());
        assertEquals(org.getId(), orgAp.getFieldId());
        assertEquals("org", orgAp.getKey());
        assertEquals("panel", orgAp.getParentId());

        // For an assistant field, the argument "1001" is expected to become its assistant type id.
        FieldAp typeAp = CustomizedDynamicFormBuilderUtil.createBasePropFields(AssistantField.class, "costtype", "费用类型", "costtype", "root",
                entityMeta, "panel", 4, "1001", null);
        assertEquals("1001", ((AssistantField) typeAp.getField()).getAsstTypeId());
        // The plain Field class is expected to give null and add nothing. The count therefore
        // stays at 4: root, code, org and costtype.
        assertNull(CustomizedDynamicFormBuilderUtil.createBasePropFields(Field.class, "x", "x", null, "root", entityMeta, "panel", 5, null, null));
        assertEquals(4, entityMeta.getItems().size());
    }

    @Test
    void getEntityPropertiesFiltersByNameAndTypeInTheTypesOrder() {
        // The three properties join the type in the order Name, Qty, Amount, because each
        // DynamicProperty adds itself to its parent's property list.
        MainEntityType type = new MainEntityType("t_props", "fias", "faf");
        new DynamicProperty(type, "Name", "fname", new LocaleString("名称"), String.class);
        new DynamicProperty(type, "Qty", "fqty", new LocaleString("数量"), Long.class);
        new DynamicProperty(type, "Amount", "famount", new LocaleString("金额"), BigDecimal.class);
        EntityMetadataCache.register("test_props", type);

        // With no name filter, names come back lowercased and in the type's order.
        assertEquals(Arrays.asList("name", "qty", "amount"), new ArrayList<>(CustomizedDynamicFormBuilderUtil.getEntityProperties("test_props", null)));
        // With a name set and false, only declared names found in the set are kept, with their
        // case as declared. The extra "qty" adds no third entry, so the result is Name, Qty.
        assertEquals(Arrays.asList("Name", "Qty"), new ArrayList<>(CustomizedDynamicFormBuilderUtil.getEntityProperties("test_props",
                new HashSet<>(Arrays.asList("Qty", "Name", "qty")), false)));
        // Class arguments keep only properties of those types: Qty is Long and Amount is
        // BigDecimal, while Name, a String, is dropped.
        assertEquals(Arrays.asList("qty", "amount"), new ArrayList<>(CustomizedDynamicFormBuilderUtil.getEntityProperties("test_props", null, Long.class, BigDecimal.class)));
        // Name passes the name filter but is not a Long, so nothing is left.
        assertTrue(CustomizedDynamicFormBuilderUtil.getEntityProperties("test_props", Collections.singleton("Name"), Long.class).isEmpty());
    }

    @Test
    void deleteFormDropsTheTablesAndDeletesThePage() {
        // The saved page gets table t_faf_dropped. A second table sharing that name plus an _r3
        // suffix is made by hand, and deleteForm with true is expected to drop both tables and
        // remove the number. columns gives an empty result for a table that no longer exists.
        CustomizedDynamicFormBuilderUtil.SaveEntityPage(form("faf_dropped"), true);
        DB.execute(DBRoute.of("fias"), "create table t_faf_dropped_r3 (fid bigint)");
        CustomizedDynamicFormBuilderUtil.deleteForm("faf_dropped", true);
        assertTrue(columns("t_faf_dropped").isEmpty());
        assertTrue(columns("t_faf_dropped_r3").isEmpty());
        assertFalse(MetadataDao.checkNumber("faf_dropped"));

        // The three-argument overload with an unknown number is expected to raise a KDBizException
        // whose message names that number.
        KDBizException failure = assertThrows(KDBizException.class, () -> CustomizedDynamicFormBuilderUtil.deleteForm("nosuchform", "unit", APP));
        assertTrue(failure.getMessage().contains("nosuchform"));
    }

    @Test
    void updateDefaultValueResetsTheListedColumns() {
        // The entity name "defaults" is expected to reach table t_defaults, and each listed name
        // its f-prefixed column.
        DB.execute(DBRoute.of("fias"), "create table t_defaults (fa int, fb int, fc int)");
        DB.execute(DBRoute.of("fias"), "insert into t_defaults values (1, 2, 3), (4, 5, 6)");
        // An empty column list is expected to change nothing. "a,b" resets fa and fb to 0 in both
        // rows while fc keeps 3 and 6, so the rows ordered by fc read "0,0,3" and "0,0,6".
        CustomizedDynamicFormBuilderUtil.updateDefaultValue("defaults", "", "fias");
        CustomizedDynamicFormBuilderUtil.updateDefaultValue("defaults", "a,b", "fias");
        List<String> rows = DB.query(DBRoute.of("fias"), "select fa || ',' || fb || ',' || fc from t_defaults order by fc", new SqlParameter[0], rs -> {
            List<String> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getString(1));
            }
            return values;
        });
        assertEquals(Arrays.asList("0,0,3", "0,0,6"), rows);
        // "nosuch" has no matching column fnosuch, so the reset is expected to fail with
        // KDBizException.
        assertThrows(KDBizException.class, () -> CustomizedDynamicFormBuilderUtil.updateDefaultValue("defaults", "nosuch", "fias"));
    }
}
