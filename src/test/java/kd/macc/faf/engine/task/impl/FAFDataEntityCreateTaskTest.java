/*
 * Tests FAFDataEntityCreateTask with models from saveAnalysisModel. It checks the created tables
 * by reading their columns and indexes back from the database, and checks form numbers through
 * MetadataDao. create calls doTaskJob and reads its result as a status and message entry. Most
 * tests use their own table number, because a second run with a number already used fails. Other
 * tests cover rebuildMeta on an existing table, and the addExtraField and ifExistField helpers.
 */
package kd.macc.faf.engine.task.impl;

import static kd.macc.faf.example.CreateDataTablesExample.addDimension;
import static kd.macc.faf.example.CreateDataTablesExample.addMeasure;
import static kd.macc.faf.example.CreateDataTablesExample.columns;
import static kd.macc.faf.example.CreateDataTablesExample.indexes;
import static kd.macc.faf.example.CreateDataTablesExample.saveAnalysisModel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.macc.faf.engine.model.FAFWorkTaskMeta;
import kd.macc.faf.enums.DimensionNecessityEnum;
import kd.macc.faf.enums.DimensionTypeEnum;
import kd.macc.faf.enums.FAFSyncLogStatusEnum;
import kd.macc.faf.enums.MeasureTypeEnum;
import kd.macc.faf.util.CustomizedDynamicFormBuilderUtil;
import kd.macc.faf.util.CustomizedFormBuilderInfo;

class FAFDataEntityCreateTaskTest {

    /**
     * doTaskJob is called instead of run so that the result can be read; the cast holds because
     * the result is a status and message entry.
     */
    private static Map.Entry<?, ?> create(DynamicObject model, String number, boolean onlyDetail) {
        return (Map.Entry<?, ?>) new FAFDataEntityCreateTask(new FAFWorkTaskMeta(model.getLong("id"), number, "成本", onlyDetail)).doTaskJob();
    }

    @Test
    void runCreatesTheDetailAndMainTablesWithTheirIndexes() {
        // run is the path that main takes and returns nothing, so the test checks the tables
        // directly.
        new FAFDataEntityCreateTask(new FAFWorkTaskMeta(saveAnalysisModel().getLong("id"), "cost", "成本", false)).run();

        // The detail table's fixed columns come first. Then comes one "f" + number column per
        // dimension in model order (org, period, costtype, channel, remark, bizdate), then the
        // measures amount and rate.
        assertEquals(Arrays.asList("fid", "fdel", "fcollectstatus", "fcreatetime", "foperationstatus", "foffstatus", "fdatastatus",
                "fimportbatch", "fsituationtype", "fdimhash", "fcreatestamp", "fsummaryid", "fsourceformid", "fsourcebillid",
                "fexeclogid", "fsubexeclogid", "fexecparentbillid", "forg", "fperiod", "fcosttype", "fchannel", "fremark",
                "fbizdate", "famount", "frate"), columns("t_faf_cost_d"));
        // containsAll allows other indexes besides these four; the composite one covers org,
        // period and operation status.
        assertTrue(indexes("t_faf_cost_d").containsAll(Arrays.asList("idx_faf_cost_d_opo (forg,fperiod,foperationstatus)",
                "idx_faf_cost_dsummaryid (fsummaryid)", "idx_faf_cost_d_sp (fsubexeclogid,fexecparentbillid)", "idx_faf_cost_ddimhash (fdimhash)")));
        // Unlike the detail table, the main table has no summary id column, but it keeps the
        // import batch, the dimensions and the measures.
        assertFalse(columns("t_faf_cost").contains("fsummaryid"));
        assertTrue(columns("t_faf_cost").containsAll(Arrays.asList("fimportbatch", "forg", "fchannel", "famount", "frate")));
        // The main table's composite index ends with the import batch instead of the operation
        // status.
        assertTrue(indexes("t_faf_cost").containsAll(Arrays.asList("idx_faf_cost_opi (forg,fperiod,fimportbatch)", "idx_faf_costdimhash (fdimhash)")));
    }

    @Test
    void onlyDetailBuildsNoMainTable() {
        // With onlyDetail true, only the form number with the "_d" suffix exists afterwards.
        assertEquals(FAFSyncLogStatusEnum.SUCCESS, create(saveAnalysisModel(), "detailonly", true).getKey());
        assertTrue(MetadataDao.checkNumber("faf_detailonly_d"));
        assertFalse(MetadataDao.checkNumber("faf_detailonly"));
    }

    @Test
    void aNumberWithALeadingOrTrailingUnderscoreThrows() {
        DynamicObject model = saveAnalysisModel();
        // These numbers throw KDBizException rather than return a FAILURE entry like the cases
        // below.
        assertThrows(KDBizException.class, () -> create(model, "cost_", false));
        assertThrows(KDBizException.class, () -> create(model, "_cost", false));
    }

    @Test
    void anUnknownModelOrAnUnusableNumberFails() {
        // A model id that loads nothing gives FAILURE with the bare message "failure".
        assertEquals(new java.util.AbstractMap.SimpleEntry<>(FAFSyncLogStatusEnum.FAILURE, "failure"),
                new FAFDataEntityCreateTask(new FAFWorkTaskMeta(-1L, "nomodel", "成本", false)).doTaskJob());
        // The capital letter and hyphen make the run fail, and the message names the lower-cased
        // detail form number "faf_bad-number_d".
        Map.Entry<?, ?> illFormed = create(saveAnalysisModel(), "Bad-number", false);
        assertEquals(FAFSyncLogStatusEnum.FAILURE, illFormed.getKey());
        assertTrue(illFormed.getValue().toString().contains("faf_bad-number_d"));
        DynamicObject model = saveAnalysisModel();
        // The first run with "used" creates the detail form, so the second with the same number
        // fails with "already in use".
        create(model, "used", true);
        Map.Entry<?, ?> used = create(model, "used", true);
        assertEquals(FAFSyncLogStatusEnum.FAILURE, used.getKey());
        assertTrue(used.getValue().toString().contains("already in use"));
    }

    @Test
    void aDimensionOrMeasureWhoseNumberIsAFieldIsSkipped() {
        DynamicObject model = saveAnalysisModel();
        // The org dimension is numbered like a fixed field, and a measure like a dimension.
        model.getDynamicObjectCollection("dimension_entry").get(0).getDynamicObject("dimension").set("number", "del");
        // This measure repeats the period dimension's number.
        addMeasure(model, "period", "期间", MeasureTypeEnum.ORDINARY);
        assertEquals(FAFSyncLogStatusEnum.SUCCESS, create(model, "skipped", true).getKey());
        // Exactly one fdel and one fperiod column remain and there is no forg, so the renamed
        // dimension and the repeated measure add no column of their own.
        assertEquals(Arrays.asList("fdel", "fperiod"), columns("t_faf_skipped_d").stream()
                .filter(c -> c.equals("fdel") || c.equals("fperiod") || c.equals("forg")).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    void dimensionAndMeasureRowsLeftEmptyAreSkipped() {
        DynamicObject model = saveAnalysisModel();
        // Rows that point to no dimension or measure must not make the task fail.
        model.getDynamicObjectCollection("dimension_entry").add(new DynamicObject("dimension_entry"));
        model.getDynamicObjectCollection("measure_entry").add(new DynamicObject("measure_entry"));
        assertEquals(FAFSyncLogStatusEnum.SUCCESS, create(model, "emptyrows", true).getKey());
    }

    @Test
    void aBasedataDimensionWithoutAFieldTagStillGetsItsField() {
        DynamicObject model = saveAnalysisModel();
        // With its field tag cleared, the org dimension still gives the forg column.
        model.getDynamicObjectCollection("dimension_entry").get(0).set("field_number_tag", null);
        assertEquals(FAFSyncLogStatusEnum.SUCCESS, create(model, "notag", true).getKey());
        assertTrue(columns("t_faf_notag_d").contains("forg"));
    }

    @Test
    void rebuildMetaAddsTheModelsNewDimensionsAndMeasuresToAnExistingTable() {
        DynamicObject model = saveAnalysisModel();
        create(model, "rebuilt", false);
        // The new dimension and measure records are saved but the model is not; rebuildMeta is
        // given the in-memory model that holds their rows.
        addDimension(model, "project", "项目", DimensionTypeEnum.OTHER, null, null);
        addMeasure(model, "qty", "数量", MeasureTypeEnum.ORDINARY);

        // On success rebuildMeta returns SUCCESS with "true" and the table gains fproject and
        // fqty. A null model gives "failure", and the same call with the last flag true gives
        // FAILURE.
        assertEquals(new java.util.AbstractMap.SimpleEntry<>(FAFSyncLogStatusEnum.SUCCESS, "true"),
                FAFDataEntityCreateTask.rebuildMeta(model, "rebuilt", "成本", false, false));
        assertTrue(columns("t_faf_rebuilt").containsAll(Arrays.asList("fproject", "fqty")));
        assertEquals("failure", FAFDataEntityCreateTask.rebuildMeta(null, "rebuilt", "成本", false, false).getValue());
        assertEquals(FAFSyncLogStatusEnum.FAILURE, FAFDataEntityCreateTask.rebuildMeta(model, "rebuilt", "成本", false, true).getKey());
    }

    @Test
    void addExtraFieldAddsAFieldOnce() {
        // The builder info comes straight from the util with no task run, and its entity metadata
        // starts with one item before any field is added.
        CustomizedFormBuilderInfo builderInfo = CustomizedDynamicFormBuilderUtil.createCustomizedFormBuilderInfo("faf_extra", "extra", "2UK0B8T0A=WJ", "BaseFormModel");
        assertFalse(FAFDataEntityCreateTask.ifExistField(builderInfo, "note"));
        FAFDataEntityCreateTask.addExtraField(builderInfo, "note", "备注", 20, "", kd.bos.metadata.entity.commonfield.TextField.class);
        // The same number with a BigIntField type adds nothing: there are still two items, and the
        // one at index 1 stays the TextField.
        FAFDataEntityCreateTask.addExtraField(builderInfo, "note", "备注", 20, "", kd.bos.metadata.entity.commonfield.BigIntField.class);
        assertEquals(2, builderInfo.getEntityMeta().getItems().size());
        assertTrue(FAFDataEntityCreateTask.ifExistField(builderInfo, "note"));
        assertTrue(builderInfo.getEntityMeta().getItems().get(1) instanceof kd.bos.metadata.entity.commonfield.TextField);
    }
}
