/*
 * Builds and saves the table metadata for an analysis model loaded from pa_analysismodel. The task
 * reads the model id, table number, name and detail-only flag from its transaction log and
 * validates the number. It then builds a detail table whose number has the suffix _d, and builds
 * the main table only if the detail save succeeds. Each table is assembled in
 * getCustomizedFormBuilderInfo: fixed bookkeeping fields, one field per model dimension chosen by
 * its type, one decimal field per measure, then composite and hash indexes. The page is then saved
 * and the save result checked. rebuildMeta uses the same builder from outside the task and lets
 * the caller choose whether a new page is built.
 */
package kd.macc.faf.engine.task.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.RefProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.AssistantField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.CreateDateField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.macc.faf.engine.model.FAFWorkTaskMeta;
import kd.macc.faf.engine.model.IWorkTaskTransLog;
import kd.macc.faf.engine.task.IDataAbstractWorkTask;
import kd.macc.faf.enums.FAFDimensionTypeEnum;
import kd.macc.faf.enums.FAFSyncLogStatusEnum;
import kd.macc.faf.helper.EntityMetaHelper;
import kd.macc.faf.model.impl.IDataMapEntry;
import kd.macc.faf.util.AnalysisModelUtil;
import kd.macc.faf.util.CustomizedDynamicFormBuilderUtil;
import kd.macc.faf.util.CustomizedFormBuilderInfo;

import org.apache.commons.lang3.StringUtils;

public class FAFDataEntityCreateTask extends IDataAbstractWorkTask<Object> {

    private static Log log = LogFactory.getLog(FAFDataEntityCreateTask.class);
    /**
     * Source of all task parameters. doTaskJob casts it to FAFWorkTaskMeta, so any other
     * implementation fails with a ClassCastException; a null log makes the task do nothing and
     * return null.
     */
    private IWorkTaskTransLog transLog;
    public FAFDataEntityCreateTask(IWorkTaskTransLog transLog) {
        super(FAFDataEntityCreateTask.class.getSimpleName());
        this.transLog = transLog;
    }

    @Override
    public void run() {
        // The status pair returned by doTaskJob is discarded here, so only direct callers of
        // doTaskJob see whether the tables were created.
        doTaskJob();
    }

    @Override
    protected Object doTaskJob() {
        if (transLog == null) {
            return null;
        }
        FAFWorkTaskMeta meta = (FAFWorkTaskMeta)transLog;
        return createTable(meta.getAnalysisModelId(),meta.getTableNumber(),meta.getTableName(),meta.isOnlyDetailTable());
    }

    /**
     * Creates the detail table first and then, unless onlyDetail is set, the main table. The
     * result is the status of the last save attempted, so a detail failure is returned as is and
     * the main table is never tried.
     */
    private IDataMapEntry<FAFSyncLogStatusEnum,String> createTable(Long analysisModelId,String inputTableNumber,String inputTableName,boolean onlyDetail) {
        // Stays FAILURE with message "failure" when no analysis model exists for the id, because
        // then nothing is attempted.
        IDataMapEntry<FAFSyncLogStatusEnum,String> result = new IDataMapEntry<>(FAFSyncLogStatusEnum.FAILURE,"failure");
        DynamicObject analysisModel = BusinessDataServiceHelper.loadSingle(analysisModelId,"pa_analysismodel");
        if(analysisModel != null){
            // The exception is thrown outside any try block, so it reaches the caller of doTaskJob
            // instead of becoming a FAILURE result.
            if (inputTableNumber.endsWith("_") || inputTableNumber.startsWith("_")) {
                throw new KDBizException(ResManager.loadKDString("”编号“不能以下划线开头或结尾。", "FAFDataEntityCreateTask_16", "macc-faf-common"));
            }
            // For example, number "sales" and name "Sales" first yield table "sales_d" with the
            // localized detail-table name built from "Sales"; "sales" itself follows only on
            // success.
            String tableNumber_dtl = inputTableNumber + "_d";
            String inputTableName_dtl = String.format(ResManager.loadKDString("%s_明细表", "FAFDataEntityCreateTask_15",
                    "macc-faf-common"), inputTableName);
            result = createTable(analysisModel,tableNumber_dtl,inputTableName_dtl,true);
            if(FAFSyncLogStatusEnum.SUCCESS == result.getKey() && !onlyDetail) {
                result = createTable(analysisModel,inputTableNumber,inputTableName,false);
            }
        }
        return result;
    }
    /**
     * Builds one table's metadata and saves it as a new page. isDetail selects the extra detail
     * columns and the index layout.
     */
    private IDataMapEntry<FAFSyncLogStatusEnum,String> createTable(DynamicObject analysisModel,String inputTableNumber,String formName,boolean isDetail) {
        IDataMapEntry<FAFSyncLogStatusEnum,String> result = new IDataMapEntry<>(FAFSyncLogStatusEnum.FAILURE,"failure");
        if(analysisModel != null){
            // The lower-cased input number goes through AnalysisModelUtil.buildEntityNumber, and
            // the result is used both as the form id and inside every index name.
            String formId = AnalysisModelUtil.buildEntityNumber(inputTableNumber.toLowerCase());
            try {
                CustomizedFormBuilderInfo builderInfo = getCustomizedFormBuilderInfo(formId,formName,analysisModel,isDetail);
                // A new page is always requested here. With throwException true the check throws
                // on every failed save, so its boolean result needs no test here.
                CustomizedDynamicFormBuilderUtil.checkDesignerDataSaveResult(builderInfo, CustomizedDynamicFormBuilderUtil.SaveEntityPage(builderInfo,true), true);
                result = new IDataMapEntry<>(FAFSyncLogStatusEnum.SUCCESS,"success");
            } catch (Exception ex) {
                log.info("MACC-createTable： 创建模型失败-- isDetail: " + isDetail + " message:" + ex.getMessage());
                result = new IDataMapEntry<>(FAFSyncLogStatusEnum.FAILURE,ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Static variant of createTable for rebuilding an existing table's metadata. ifNewPage is
     * handed to SaveEntityPage, and a null model gives FAILURE with message "failure".
     */
    public static IDataMapEntry<FAFSyncLogStatusEnum, String> rebuildMeta(DynamicObject analysisModel, String inputTableNumber,
                                                String formName, boolean isDetail,Boolean ifNewPage) {
        IDataMapEntry<FAFSyncLogStatusEnum, String> result = new IDataMapEntry<>(FAFSyncLogStatusEnum.FAILURE, "failure");
        if (analysisModel != null) {
            String formId = AnalysisModelUtil.buildEntityNumber(inputTableNumber.toLowerCase());
            try {
                CustomizedFormBuilderInfo builderInfo = getCustomizedFormBuilderInfo(formId, formName, analysisModel, isDetail);
                //是否构造新页面
                boolean saveStatus = CustomizedDynamicFormBuilderUtil.checkDesignerDataSaveResult(builderInfo, CustomizedDynamicFormBuilderUtil.SaveEntityPage(builderInfo, ifNewPage), true);
                // The message is the save check's boolean as text, "true" or "false", unless an
                // exception replaces it below.
                result = new IDataMapEntry<>(saveStatus ? FAFSyncLogStatusEnum.SUCCESS : FAFSyncLogStatusEnum.FAILURE, String.valueOf(saveStatus));
            } catch (Exception ex) {
                log.info("MACC-createTable： 创建模型失败-- isDetail: " + isDetail + " message:" + ex.getMessage());
                result = new IDataMapEntry<>(FAFSyncLogStatusEnum.FAILURE, ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Assembles the full builder for one table: fixed fields, dimension and measure fields,
     * indexes, then metadata construction. Each add skips keys already present, so the first
     * definition of a key wins.
     */
    private static CustomizedFormBuilderInfo getCustomizedFormBuilderInfo(String formId, String formName, DynamicObject analysisModel, boolean isDetail) {
        CustomizedFormBuilderInfo builderInfo = CustomizedDynamicFormBuilderUtil.createCustomizedFormBuilderInfo(formId, formName, "2UK0B8T0A=WJ", "BaseFormModel");
        builderInfo.setBizUnitId("2XF5B1YXIBCY");
        // Every table built here is routed to the "fias" database.
        builderInfo.setDbRoute("fias");
        //设置基础字段
        //删除标记
        addExtraField(builderInfo, "del", ResManager.loadKDString("标记删除", "FAFDataEntityCreateTask_0", "macc-faf-common"), 0, "0", BigIntField.class);
        //汇总状态
        addExtraField(builderInfo, "collectstatus", ResManager.loadKDString("汇总状态", "FAFDataEntityCreateTask_1", "macc-faf-common"), 0, "0", BigIntField.class);
        //添加创建时间
        addExtraField(builderInfo, "createtime", ResManager.loadKDString("创建时间", "FAFDataEntityCreateTask_2", "macc-faf-common"), 0, "", CreateDateField.class);
        //操作状态
        addExtraField(builderInfo, "operationstatus", ResManager.loadKDString("操作状态", "FAFDataEntityCreateTask_3", "macc-faf-common"), 0, "0", BigIntField.class);
        //冲销状态
        addExtraField(builderInfo, "offstatus", ResManager.loadKDString("冲销状态", "FAFDataEntityCreateTask_4", "macc-faf-common"), 0, "0", BigIntField.class);
        //数据状态
        addExtraField(builderInfo, "datastatus", ResManager.loadKDString("数据状态", "FAFDataEntityCreateTask_5", "macc-faf-common"), 0, "0", BigIntField.class);
        //导入批次号
        addExtraField(builderInfo, "importbatch", ResManager.loadKDString("导入批次号", "FAFDataEntityCreateTask_6", "macc-faf-common"), 255, "", TextField.class);
        //预算类型
        addExtraField(builderInfo, "situationtype", ResManager.loadKDString("预算类型", "FAFDataEntityCreateTask_7", "macc-faf-common"), 0, "0", BigIntField.class);
        //多维度哈希值
        addExtraField(builderInfo, "dimhash", ResManager.loadKDString("多维度哈希值", "FAFDataEntityCreateTask_17", "macc-faf-common"), 16, "", TextField.class);
        // Only detail tables get these seven lineage and execution-log columns; the main table has
        // just the common bookkeeping fields above.
        if (isDetail) {
            //创建时间戳
            addExtraField(builderInfo, "createstamp", ResManager.loadKDString("创建时间戳", "FAFDataEntityCreateTask_8", "macc-faf-common"), 0, "0", BigIntField.class);
            //汇总ID
            addExtraField(builderInfo, "summaryid", ResManager.loadKDString("汇总ID", "FAFDataEntityCreateTask_9", "macc-faf-common"), 0, "0", BigIntField.class);
            //数据来源formID
            addExtraField(builderInfo, "sourceformid", ResManager.loadKDString("数据来源formID", "FAFDataEntityCreateTask_10", "macc-faf-common"), 255, " ", TextField.class);
            //数据来源PKID
            addExtraField(builderInfo, "sourcebillid", ResManager.loadKDString("数据来源PKID", "FAFDataEntityCreateTask_11", "macc-faf-common"), 0, "0", BigIntField.class);
            //一级执行日志ID
            addExtraField(builderInfo, "execlogid", ResManager.loadKDString("一级执行日志ID", "FAFDataEntityCreateTask_12", "macc-faf-common"), 0, "0", BigIntField.class);
            //二级执行日志ID
            addExtraField(builderInfo, "subexeclogid", ResManager.loadKDString("二级执行日志ID", "FAFDataEntityCreateTask_13", "macc-faf-common"), 0, "0", BigIntField.class);
            //操作执行父单据ID
            addExtraField(builderInfo, "execparentbillid", ResManager.loadKDString("操作执行父单据ID", "FAFDataEntityCreateTask_14", "macc-faf-common"), 0, "0", BigIntField.class);
        }
        //添加纬度字段
        DynamicObjectCollection dimEntries = analysisModel.getDynamicObjectCollection("dimension_entry");
        // Column slots for the composite index. Slot 0 and slot 1 are set by dimensions whose
        // necessity_dim is "0" or "1", and slot 2 is filled after the loops with a status or batch
        // column, depending on the table kind.
        String[] uniteIndexs = new String[3];
        for (DynamicObject dimEntry : dimEntries) {
            DynamicObject dimension = dimEntry.getDynamicObject("dimension");
            // Rows whose dimension reference is empty add neither a field nor an index column.
            if (dimension == null) {
                continue;
            }
            String fieldNumber = dimension.getString("number");
            // A dimension whose number equals a field already on the builder, such as a fixed
            // field like "del", is skipped before its necessity is read, so it also contributes no
            // index column.
            if(ifExistField(builderInfo,fieldNumber)){
                continue;
            }
            String fieldName = dimension.getString("name");
            FAFDimensionTypeEnum dimensionType = FAFDimensionTypeEnum.getEnum(dimension.getString("dimensiontype"));
            String necessityDim = dimEntry.getString("necessity_dim");
            switch (dimensionType) {
                case DATABASE:
                case PERIOD:
                    //基础资料字段
                    // A row without a field tag, which the list page also tolerates, gets no ref props.
                    List<RefProp> refProps = Arrays.stream(StringUtils.split(StringUtils.defaultString(dimEntry.getString("field_number_tag")), ",")).map(RefProp::new).collect(Collectors.toList());
                    String baseNumber = dimension.getString("dimensionsource.number");
                    builderInfo.addField(BasedataField.class, fieldNumber, fieldName, baseNumber, null, refProps);
                    break;
                case ASSISTANTDATA:
                    //辅助资料字段
                    refProps = Arrays.stream(StringUtils.split(StringUtils.defaultString(dimEntry.getString("field_number_tag")), ",")).map(RefProp::new).collect(Collectors.toList());
                    baseNumber = dimension.getString("assistantsource.number");
                    String assistTypeId = dimension.getString("assistantsource.id");
                    builderInfo.addField(AssistantField.class, fieldNumber, fieldName, baseNumber, assistTypeId, refProps);
                    break;
                case OTHER:
                    //文本字段
                    builderInfo.addTextField(fieldNumber, fieldName, 255, "");
                    break;
                case DATE:
                    //日期字段
                    builderInfo.addField(DateTimeField.class, fieldNumber, fieldName, "");
                    break;
                case DENUMS:
                    //下拉框字段
                    Long dimensionId = dimension.getLong("id");
                    // Reloads the pa_dimension record by id from cache to read its
                    // entryentityenums rows; the local dimension variable then refers to that
                    // record.
                    dimension = BusinessDataServiceHelper.loadSingleFromCache(dimensionId, "pa_dimension");
                    Map<String, String> comItemMap = new HashMap<>(10);
                    DynamicObjectCollection enums = dimension.getDynamicObjectCollection("entryentityenums");
                    for (DynamicObject anEnum : enums) {
                        // Keys are titles, so when two rows share a title the later row's value
                        // replaces the earlier one.
                        comItemMap.put(anEnum.getString("title"), anEnum.getString("value"));
                    }
                    builderInfo.addComboField(fieldNumber, fieldName, "", comItemMap);
                    break;
                default:
                    break;
            }
            //组合索引
            if ("0".equals(necessityDim) || "1".equals(necessityDim)) {
                // Adding a char to a String concatenates, so for example dimension "account" with
                // necessity "1" puts "faccount" into slot 1.
                uniteIndexs[Integer.parseInt(necessityDim)] = 'f' + fieldNumber;
            }
        }
        //添加数值字段
        DynamicObjectCollection measureEntries = analysisModel.getDynamicObjectCollection("measure_entry");
        for (DynamicObject measureEntry : measureEntries) {
            DynamicObject measure = measureEntry.getDynamicObject("measure");
            if (measure == null) {
                continue;
            }
            String fieldName = measure.getString("name");
            String fieldNumber = measure.getString("number");
            // Measures are skipped on the same key collision as dimensions, so a measure named
            // like an existing field is silently left out.
            if(ifExistField(builderInfo,fieldNumber)){
                continue;
            }
            // Measure columns get a null default value, unlike the fixed fields, which pass "0" or
            // "" explicitly.
            builderInfo.addDecimalField(fieldNumber, fieldName, null);
        }
        //添加索引
        Map<String, String> tableIndexMap = new HashMap<>(4);
        if (isDetail) {
            //明细表组合索引：维度字段+操作状态
            uniteIndexs[2] = "foperationstatus";
            // For example, dimensions "org" with necessity "0" and "account" with "1" give the
            // column list "forg,faccount,foperationstatus".
            tableIndexMap.put("idx_" + formId + "_opo", StringUtils.join(uniteIndexs, ","));
            //明细表索引
            tableIndexMap.put("idx_" + formId + "summaryid", "fsummaryid");
            // The format yields "fsubexeclogid,fexecparentbillid", a two-column index over the
            // detail-only log and parent columns.
            tableIndexMap.put("idx_" + formId + "_sp", String.format("f%1$s,f%2$s", "subexeclogid",
                    "execparentbillid"));
        } else {
            // The main table ends its composite index with the import batch column instead of the
            // operation status.
            uniteIndexs[2] = "fimportbatch";
            tableIndexMap.put("idx_" + formId + "_opi", StringUtils.join(uniteIndexs, ","));
        }
        //多维度哈希值索引
        tableIndexMap.put("idx_" + formId + "dimhash", "fdimhash");
        builderInfo.setTableIndexMap(tableIndexMap);

        // 动态表单开发者模式；false：不可编辑 true：可编辑
        builderInfo.setDeveloper(true);
        //构造元数据
        EntityMetaHelper.constructMetadataList(builderInfo, analysisModel);
        return builderInfo;
    }

    /**
     * Adds a field only when the entity has an item list and no item already uses the key.
     * maxLength is used only for TextField, and a type other than the four handled here adds
     * nothing.
     */
    public static void addExtraField(CustomizedFormBuilderInfo builderInfo, String fieldNumber, String fieldName, int maxLength, String defaultValue,
                               Class<? extends Field> fieldTypeClass) {
        List<EntityItem<?>> items = builderInfo.getEntityMeta().getItems();
        if(items != null){
            Set<String> infoKeys = items.stream().map(AbstractElement::getKey).collect(Collectors.toSet());
            if(!infoKeys.contains(fieldNumber)){
                if(fieldTypeClass.equals(CreateDateField.class)){
                    builderInfo.addField(CreateDateField.class, fieldNumber, fieldName, defaultValue);
                }else if(fieldTypeClass.equals(BigIntField.class)){
                    builderInfo.addBigIntField(fieldNumber, fieldName, defaultValue);
                }else if(fieldTypeClass.equals(TextField.class)){
                    builderInfo.addTextField(fieldNumber, fieldName, maxLength, defaultValue);
                }else if(fieldTypeClass.equals(DecimalField.class)){
                    builderInfo.addDecimalField(fieldNumber, fieldName, defaultValue);
                }
            }
        }
    }

    /**
     * Reports whether any entity item already has the given key; a null item list counts as no
     * match.
     */
    public static boolean ifExistField(CustomizedFormBuilderInfo builderInfo,String fieldNumber) {
        List<EntityItem<?>> items = builderInfo.getEntityMeta().getItems();
        if(items != null){
            Set<String> infoKeys = items.stream().map(AbstractElement::getKey).collect(Collectors.toSet());
            return infoKeys.contains(fieldNumber);
        }
        return false;
    }
}
