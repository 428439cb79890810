/*
 * Creates a sample analysis model and then its data tables, and prints what was built. main first
 * calls saveAnalysisModel, which saves the app record, six dimensions and two measures through
 * addDimension, addMeasure and entity. It then runs FAFDataEntityCreateTask on the saved model's
 * id with table number "cost". For the detail form and then the main form, it looks up the stored
 * form, reads the table's columns and indexes back through read, and lists the list page's column
 * field ids. The tests reuse saveAnalysisModel, addDimension, addMeasure, columns and indexes.
 */
package kd.macc.faf.example;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.BasedataFormAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.macc.faf.engine.model.FAFWorkTaskMeta;
import kd.macc.faf.engine.task.impl.FAFDataEntityCreateTask;
import kd.macc.faf.enums.DimensionNecessityEnum;
import kd.macc.faf.enums.DimensionTypeEnum;
import kd.macc.faf.enums.MeasureTypeEnum;
import kd.macc.faf.util.AnalysisModelUtil;

/**
 * Does the host's part, then creates the data tables of an analysis model as the module does:
 * saves the app record, dimensions, measures and an analysis model, runs the table creation task,
 * and prints each created form's columns and indexes and its import list page's columns.
 */
public class CreateDataTablesExample {

    public static void main(String[] args) {
        DynamicObject analysisModel = saveAnalysisModel();
        // The task gets the saved model's id, number "cost", name "成本" and false, so the main
        // table is built as well as the detail table. run gives back nothing, so the outcome is
        // seen only through the lookups below.
        new FAFDataEntityCreateTask(new FAFWorkTaskMeta(analysisModel.getLong("id"), "cost", "成本", false)).run();
        // The detail table comes first: "cost" gives the forms "faf_cost_d" and "faf_cost", since
        // buildEntityNumber only puts "faf_" in front.
        for (String tableNumber : new String[]{"cost_d", "cost"}) {
            String formNumber = AnalysisModelUtil.buildEntityNumber(tableNumber);
            // Null means no form metadata is stored under that number, for example when the task
            // failed or built only the detail table; that form's reads are then skipped.
            String formId = MetadataDao.getIdByNumber(formNumber, MetaCategory.Form);
            if (formId == null) {
                System.out.println(formNumber + ": not created");
                continue;
            }
            // The table name is "t_" plus the form number, so "faf_cost_d" is read as
            // "t_faf_cost_d".
            String table = "t_" + formNumber;
            System.out.println("form " + formNumber + ", table " + table);
            System.out.println("  columns: " + columns(table));
            System.out.println("  indexes: " + indexes(table));
            // The stored form's root element is cast to BasedataFormAp to reach its list page
            // metadata; a root element of another kind would throw ClassCastException here.
            FormMetadata listMeta = ((BasedataFormAp) ((FormMetadata) MetadataDao.readMeta(formId, MetaCategory.Form)).getRootAp()).getListMeta();
            List<String> listColumns = new ArrayList<>();
            // Only list column elements carry a field id, so other list items, such as filter
            // elements, are passed over.
            for (ControlAp<?> item : listMeta.getItems()) {
                if (item instanceof ListColumnAp) {
                    listColumns.add(((ListColumnAp) item).getListFieldId());
                }
            }
            System.out.println("  import list columns: " + listColumns);
        }
    }

    /**
     * The table's columns, in order, as read back from the database.
     */
    public static List<String> columns(String table) {
        // Both sides are upper-cased, so the name matches in whatever case the catalog stores it.
        return read("select COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS where upper(TABLE_NAME) = upper(?) order by ORDINAL_POSITION", table);
    }

    /**
     * The table's indexes as "name (column,column)", as read back from the database.
     */
    public static List<String> indexes(String table) {
        // Builds one string per index. listagg joins the index's columns in index order with
        // commas, and || wraps them as name plus bracketed list, giving for example
        // "idx_faf_cost_opi (forg,fperiod,fimportbatch)" once read lower-cases it. Rows are
        // ordered by index name.
        return read("select INDEX_NAME || ' (' || listagg(COLUMN_NAME, ',') within group (order by ORDINAL_POSITION) || ')'"
                + " from INFORMATION_SCHEMA.INDEX_COLUMNS where upper(TABLE_NAME) = upper(?) group by INDEX_NAME order by INDEX_NAME", table);
    }

    /**
     * Runs the query on the "fias" route with the table name as its one parameter. It collects
     * column 1 of each row, lower-cased, in result order, and an empty list means no rows matched.
     */
    private static List<String> read(String sql, String table) {
        return DB.query(DBRoute.of("fias"), sql, new SqlParameter[]{new SqlParameter(":TABLE", java.sql.Types.VARCHAR, table)}, rs -> {
            List<String> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getString(1).toLowerCase());
            }
            return values;
        });
    }

    /**
     * Saves the app record and an analysis model with an org, a period, an assistant-data, an enum,
     * a text and a date dimension, an ordinary and a calculation measure. Each call saves a new
     * model with new dimensions and measures.
     */
    public static DynamicObject saveAnalysisModel() {
        // The app record has a fixed id, the number "faf" and the route "fias", which is the route
        // name that read queries.
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        app.set("id", "2UK0B8T0A=WJ");
        app.set("number", "faf");
        app.set("dbroute", "fias");
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("pa_analysismodel");
        model.set("name", new OrmLocaleValue("成本分析"));
        // Org and period are the two dimensions flagged as required. Both take their members from
        // an entity given as dimensionsource, and "number,name" is kept as the entry row's field
        // tag.
        addDimension(model, "org", "组织", DimensionTypeEnum.DATABASE, DimensionNecessityEnum.ORG, "number,name").set("dimensionsource", entity("bos_org"));
        addDimension(model, "period", "期间", DimensionTypeEnum.DATABASE, DimensionNecessityEnum.PERIOD, "number,name").set("dimensionsource", entity("bd_period"));
        // The assistant-data dimension points to a data group rather than an entity, with its id
        // and number set by hand and not loaded.
        DynamicObject assistantSource = BusinessDataServiceHelper.newDynamicObject("bos_assistantdatagroup");
        assistantSource.set("id", "1001");
        assistantSource.set("number", "costtype");
        addDimension(model, "costtype", "费用类型", DimensionTypeEnum.ASSISTANTDATA, null, "number,name").set("assistantsource", assistantSource);
        // The enum dimension has no necessity and no field tag; its two options are added as entry
        // rows of title and value, "线上" → "1" and "线下" → "2".
        DynamicObject channel = addDimension(model, "channel", "渠道", DimensionTypeEnum.DENUMS, null, null);
        for (String[] item : new String[][]{{"线上", "1"}, {"线下", "2"}}) {
            DynamicObject row = new DynamicObject("entryentityenums");
            row.set("title", item[0]);
            row.set("value", item[1]);
            channel.getDynamicObjectCollection("entryentityenums").add(row);
        }
        // Text and date dimensions need only their type.
        addDimension(model, "remark", "备注", DimensionTypeEnum.OTHER, null, null);
        addDimension(model, "bizdate", "业务日期", DimensionTypeEnum.DATE, null, null);
        // One measure of each type: the list page test shows a column for "amount" but none for
        // the calculation measure "rate".
        addMeasure(model, "amount", "金额", MeasureTypeEnum.ORDINARY);
        addMeasure(model, "rate", "比率", MeasureTypeEnum.CALCULATION);
        // The dimensions and measures were already saved one by one, so the model's rows point to
        // saved records. The app and model are saved together, and main and the tests read "id"
        // from the returned object.
        SaveServiceHelper.save(new DynamicObject[]{app, model});
        return model;
    }

    /**
     * Saves a dimension, adds its row to the model and gives the dimension back.
     */
    public static DynamicObject addDimension(DynamicObject model, String number, String name, DimensionTypeEnum type,
                                             DimensionNecessityEnum necessity, String fieldTag) {
        DynamicObject dimension = BusinessDataServiceHelper.newDynamicObject("pa_dimension");
        dimension.set("number", number);
        dimension.set("name", new OrmLocaleValue(name));
        // The type is stored by its code string, for example DATABASE as "1".
        dimension.set("dimensiontype", type.getCodeString());
        // Saved at once and alone, so each call makes a new dimension record even when the number
        // repeats.
        SaveServiceHelper.save(new DynamicObject[]{dimension});
        DynamicObject row = new DynamicObject("dimension_entry");
        row.set("dimension", dimension);
        // A dimension with no necessity stores an empty string, which matches neither ORG's "0"
        // nor PERIOD's "1" in DimensionDyUtil.
        row.set("necessity_dim", necessity == null ? "" : necessity.getCode());
        row.set("field_number_tag", fieldTag);
        // Only the in-memory model gets the row; it is written when the model itself is saved.
        model.getDynamicObjectCollection("dimension_entry").add(row);
        return dimension;
    }

    /**
     * Saves a new measure with its type's code, for example ORDINARY as "1", and adds a row
     * pointing to it to the model's measure entries. As in addDimension, the model itself is not
     * saved here.
     */
    public static void addMeasure(DynamicObject model, String number, String name, MeasureTypeEnum type) {
        DynamicObject measure = BusinessDataServiceHelper.newDynamicObject("pa_measure");
        measure.set("number", number);
        measure.set("name", new OrmLocaleValue(name));
        measure.set("measuretype", type.getCode());
        SaveServiceHelper.save(new DynamicObject[]{measure});
        DynamicObject row = new DynamicObject("measure_entry");
        row.set("measure", measure);
        model.getDynamicObjectCollection("measure_entry").add(row);
    }

    /**
     * Builds an entity reference whose id and number are both the given number, for example
     * "bos_org", without loading anything.
     */
    private static DynamicObject entity(String number) {
        DynamicObject entity = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        entity.set("id", number);
        entity.set("number", number);
        return entity;
    }
}
