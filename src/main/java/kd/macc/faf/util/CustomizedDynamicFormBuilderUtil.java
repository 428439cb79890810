/*
 * Builds form and entity metadata for a form number inside a business app at run time, saves it,
 * indexes its table, and removes forms and tables again. A CustomizedFormBuilderInfo object is the
 * shared state: createCustomizedFormBuilderInfo fills it through initializedNewCustomizedFormMeta,
 * and callers add fields with createBasePropFields and setFieldAp. SaveEntityPage then persists
 * the designer data in one transaction and links the form to a unit. Its result map goes to
 * checkDesignerDataSaveResult, which creates the configured indexes on success, or deletes a
 * half-created new form and throws on failure. The deleteForm overloads drop an entity's tables
 * and remove its form design.
 */
package kd.macc.faf.util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.Uuid8;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.designer.dao.DesignerData;
import kd.bos.designer.dao.FormTemplateFactory;
import kd.bos.designer.dao.IFormTemplate;
import kd.bos.devportal.common.util.AppUtils;
import kd.bos.devportal.util.DevportalUtil;
import kd.bos.devportal.util.PageBuilder;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.RefProp;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.AbstractElement;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BaseEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.AssistantField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.exception.ErrorInfo;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class CustomizedDynamicFormBuilderUtil {

    private static final Log logger = LogFactory.getLog(CustomizedDynamicFormBuilderUtil.class);
    
    /**
     * Keys of the result map that SaveEntityPage builds and checkDesignerDataSaveResult reads;
     * SUCCESS, ERRORS and MESSAGE are also the keys read from the maps returned by
     * DesignerData.save and DevportalUtil.deletePage.
     */
    private static final String ISVCHECKRESULT = "isvcheckresult";
    private static final String MDL_DEVPORTALUTIL_BUILDNEWPAGE = "mdl_DevportalUtil_buildNewPage";
    private static final String SUCCESS = "success";
    private static final String ERRORS = "errors";
    private static final String MESSAGE = "message";
    private static final String FI_PA_COMMON = "fi_pa_common";
    private static final String BOS_FORMMETA = "bos_formmeta";
    private static final String BOS_DEVPORTAL_UNITRELFORM = "bos_devportal_unitrelform";
    private static final String BIZAPP = "bizapp";
    private static final String BIZUNIT = "bizunit";
    private static final String FORMID = "formid";
    private static final String FORMNAME = "formname";
    private static final String DUPLICATEENTRY = "Duplicate entry";
    private static final String FORMNUMBER = "formNumber";
    private static final String IFNEWPAGE = "ifNewPage";

    /**
     * Requires a non-null info whose formNumber and bizAppId are set. The template made from
     * formModelType is stored on the info either way. When MetadataDao.checkNumber returns true,
     * stored metadata is loaded; a failed load, like a false check, falls through to building new
     * metadata from the template.
     */
    public static CustomizedFormBuilderInfo initializedNewCustomizedFormMeta(CustomizedFormBuilderInfo formBuilderInfo){
        boolean needCreateNewForm;
        FormMetadata formMeta;
        EntityMetadata entityMeta;
        if (formBuilderInfo == null) {
            throw new IllegalArgumentException("CustomizedFormBuilderInfo Cannot be Null!");
        }
        if (formBuilderInfo.formNumber == null || formBuilderInfo.bizAppId == null) {
            throw new IllegalArgumentException("Form Number or BizAppID is Null!");
        }
        IFormTemplate formTemplate = formBuilderInfo.formTemplate = FormTemplateFactory.createTemplate(formBuilderInfo.formModelType);
        if (MetadataDao.checkNumber(formBuilderInfo.formNumber)) {
            needCreateNewForm = !loadFormModelMeta(formBuilderInfo);
        } else {
            needCreateNewForm = true;
        }
        if (needCreateNewForm) {
            // The same text is used for every locale set here and for the GLang item, so the
            // display name does not vary by language.
            LocaleString formDisplayName = new LocaleString();
            String formName = formBuilderInfo.formName;
            formDisplayName.setLocaleValue(formName);
            formDisplayName.setLocaleValue_zh_CN(formName);
            formDisplayName.setLocaleValue_en(formName);
            formDisplayName.setLocaleValue_zh_TW(formName);
            formDisplayName.setItem("GLang", formName);

            // The form metadata comes from the template and gets the app, key, name and ISV
            // identity; the entity metadata below receives the same values so both describe one
            // number.
            formMeta = formBuilderInfo.formMeta = formTemplate.getFormMetadata();
            formMeta.setBizappId(formBuilderInfo.bizAppId);
            formMeta.setKey(formBuilderInfo.formNumber);
            formMeta.setName(formDisplayName);
            formMeta.setIsv(ISVService.getISVInfo().getId());
            formMeta.setIsvSign(ISVService.getIsvSign(formBuilderInfo.formNumber));
            formMeta.setDevType("0");

            entityMeta = formBuilderInfo.entityMeta = formTemplate.getEntityMetadata();
            // Only a template whose first entity item is a BaseEntity gets the number, name field
            // and name settings; other templates skip this block.
            if (!entityMeta.getItems().isEmpty() && entityMeta.getItems().get(0) instanceof BaseEntity) {
                BaseEntity baseEntity = (BaseEntity) entityMeta.getItems().get(0);
                //把单据号码和名称字段设置成业务号码字段
                baseEntity.setNumberFieldId(formBuilderInfo.formNumber);
                baseEntity.setNameFieldId(formBuilderInfo.formName);
                baseEntity.setName(new LocaleString(formBuilderInfo.formName));
            }
            entityMeta.setBizappId(formBuilderInfo.bizAppId);
            entityMeta.setEnabled(true);
            // The entity takes the form's id, and setEntityId below points the form back at it;
            // loadFormModelMeta relies on this by reading both categories with one id.
            entityMeta.setId(formMeta.getId());
            entityMeta.setKey(formBuilderInfo.formNumber);
            entityMeta.setName(formDisplayName);
            entityMeta.setIsv(ISVService.getISVInfo().getId());
            entityMeta.setIsvSign(ISVService.getIsvSign(formBuilderInfo.formNumber));

            MainEntity mainEntity = entityMeta.getRootEntity();
            mainEntity.setId(entityMeta.getId());
            mainEntity.setKey(formBuilderInfo.formNumber);
            // The physical table is named by prefixing the number, e.g. number "abc" gives
            // "t_abc"; updateDefaultValue builds table names with the same "t_" prefix.
            mainEntity.setTableName("t_" + formBuilderInfo.formNumber);
            mainEntity.setName(formDisplayName);
            //不允许导入
            mainEntity.getBusinessControl().setEnableImport(false);
            if(StringUtils.isNotEmpty(formBuilderInfo.bizAppId)) {
            	// The app record's dbroute goes both to the main entity and to the info's dbRoute,
            	// which createTableIndexs later uses to reach the table.
            	DynamicObject bizapp = BusinessDataServiceHelper.loadSingle(formBuilderInfo.bizAppId, "bos_devportal_bizapp");
                mainEntity.setdbRoute(formBuilderInfo.dbRoute = bizapp.getString("dbroute"));
            }
            // Indexes are built only after every id, key and item above is set, so they reflect
            // the final metadata.
            formMeta.createIndex();
            entityMeta.createIndex();
            formMeta.setEntityId(formMeta.getId());
        } else {
            // On the loaded path the route comes from the stored main entity, which only
            // loadFormModelMeta assigns.
            formBuilderInfo.dbRoute = formBuilderInfo.mainEntity.getdbRoute();
            formMeta = formBuilderInfo.formMeta;
            entityMeta = formBuilderInfo.entityMeta;
        }

        // Binding runs on both paths, so the returned info always holds a form bound to its entity
        // metadata.
        formMeta.bindEntityMetadata(entityMeta);

        return formBuilderInfo;
    }

    public static CustomizedFormBuilderInfo createCustomizedFormBuilderInfo(String formNumber,
                                                                            String formName,
                                                                            String bizAppId,
                                                                            String formModelType) {
        return initializedNewCustomizedFormMeta(new CustomizedFormBuilderInfo(formNumber, formName, bizAppId, formModelType));
    }

    /**
     * Resolves the entity id from the number and reads entity and form metadata by that id. Any
     * exception yields false. Fields assigned before the failure stay on the info, but the
     * caller's build path overwrites formMeta and entityMeta.
     */
    public static boolean loadFormModelMeta(CustomizedFormBuilderInfo formBuilderInfo) {
        boolean result = true;
        try {
            String metaid = MetadataDao.getIdByNumber(formBuilderInfo.formNumber, MetaCategory.Entity);
            formBuilderInfo.entityMeta = (EntityMetadata) MetadataDao.readMeta(metaid, MetaCategory.Entity);
            formBuilderInfo.formMeta = (FormMetadata) MetadataDao.readMeta(metaid, MetaCategory.Form);
            formBuilderInfo.mainEntity = formBuilderInfo.entityMeta.getRootEntity();
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * Puts the delimiter before each element and strips the first one at the end, e.g. ["a", null,
     * " b "] with skipEmpty and ',' builds ",a,b" and returns "a,b". With skipEmpty false, a null
     * adds an empty slot: "a,,b".
     */
    protected static String arrayToString(Object[] srcArray, boolean skipEmpty, char delimiter) {
        StringBuilder buf = new StringBuilder();
        for (Object obj : srcArray) {
            String text;
            if (obj == null) {
                if (skipEmpty) continue;
                else text = "";
            } else {
                text = obj.toString().trim();
            }

            buf.append(delimiter).append(text);
        }


        return buf.toString().substring(1);
    }

    protected static String arrayToString(Object[] srcArray) {
        return arrayToString(srcArray, true, ',');
    }

    /**
     *
     * @param dbRouterKey
     * @param indexName
     * @param tableName
     * @param fields
     * @return -1参数不正确，0索引已存在，1创建成功
     */
    public static int createTableIndex(String dbRouterKey, String indexName, String tableName, String... fields) {
        // Builds a statement like "create index idx_a on t_abc (fa,fb);" from the field list
        // joined by arrayToString. The existence check makes a repeated call return 0 instead of
        // failing.
        if (dbRouterKey == null || indexName == null || tableName == null || fields == null || fields.length < 1)
            return -1;
        DBRoute dbRouter = DBRoute.of(dbRouterKey);
        if (!DB.exitsIndex(dbRouter, tableName, indexName)) {
            DB.execute(dbRouter, String.format("create index %s on %s (%s);", indexName, tableName,
                    arrayToString(fields)));

            return 1;
        } else
            return 0;
    }

    /**
     * For a new page the name and number are validated first; a validation error returns only
     * isvcheckresult and message, without success, formNumber or ifNewPage. Everything after runs
     * in one required transaction.
     */
    public static Map<String, Object> SaveEntityPage(CustomizedFormBuilderInfo formBuilderInfo,Boolean ifNewPage) {
        Map<String, Object> message = new HashMap<>();
        String formId = null;
        if (Boolean.TRUE.equals(ifNewPage)) {
            StringBuilder errorMsg = PageBuilder.validateNameAndNumber(formBuilderInfo.formNumber, new LocaleString(formBuilderInfo.formName), false);
            if (kd.bos.dataentity.utils.StringUtils.isNotBlank(errorMsg.toString())) {
                message.put(ISVCHECKRESULT, Boolean.FALSE);
                message.put(MESSAGE, errorMsg.toString());
                return message;
            }
        }
        TXHandle tx = TX.required(MDL_DEVPORTALUTIL_BUILDNEWPAGE);
        try {
            Map<String, Object> save = new DesignerData().save(formBuilderInfo.buildFormDesignerDataMap("zh_CN"));
            // A failed designer save returns only the first error text; the return happens inside
            // the try, so the finally block still closes the transaction.
            if (save.get(SUCCESS) != null && !(Boolean) save.get(SUCCESS) && save.get(ERRORS) != null) {
                message.put(SUCCESS, Boolean.FALSE);
                message.put(MESSAGE, ((ArrayList<ErrorInfo>) save.get(ERRORS)).get(0).getError());
                return message;
            }
            // formId is read only after a successful save; before this point it is still null,
            // which matters for the duplicate-entry message in the handlers below.
            formId = formBuilderInfo.getFormMeta().getId();
            AppUtils.addLog(CustomizedDynamicFormBuilderUtil.BOS_FORMMETA, ResManager.loadKDString("保存", "CustomizedDynamicFormBuilderUtil_0", "macc-faf-common"), ResManager.loadKDString("保存动态创建元数据", "CustomizedDynamicFormBuilderUtil_1", "macc-faf-common"));
            DynamicObject unitRelForm;
            // 创建单据或者单据已创建,但是在表单树中没有节点
            if (Boolean.TRUE.equals(ifNewPage)) {
                unitRelForm = BusinessDataServiceHelper.newDynamicObject(CustomizedDynamicFormBuilderUtil.BOS_DEVPORTAL_UNITRELFORM);
            } else {
                QFilter filter = new QFilter("form", "=", formId);
                unitRelForm = BusinessDataServiceHelper.loadSingle(CustomizedDynamicFormBuilderUtil.BOS_DEVPORTAL_UNITRELFORM, filter.toArray());
                if (unitRelForm == null) {
                    unitRelForm = BusinessDataServiceHelper.newDynamicObject(CustomizedDynamicFormBuilderUtil.BOS_DEVPORTAL_UNITRELFORM);
                }
            }
            if (unitRelForm != null) {
                unitRelForm.set(CustomizedDynamicFormBuilderUtil.BIZAPP, formBuilderInfo.getBizAppId());
                // When the builder has no unit id, a fixed unit id is used so the relation record
                // always has a unit.
                unitRelForm.set(CustomizedDynamicFormBuilderUtil.BIZUNIT, StringUtils.isEmpty(formBuilderInfo.getBizUnitId()) ? "2XF5B1YXIBCY" : formBuilderInfo.getBizUnitId());
                unitRelForm.set("form", formId);

                SaveServiceHelper.save(new DynamicObject[]{unitRelForm});
                AppUtils.addLog(CustomizedDynamicFormBuilderUtil.BOS_FORMMETA, ResManager.loadKDString("保存", "CustomizedDynamicFormBuilderUtil_0", "macc-faf-common"), ResManager.loadKDString("保存表单和功能分组的关联关系", "CustomizedDynamicFormBuilderUtil_2", "macc-faf-common"));
            }
            message.put(FORMID, formId);
            message.put(FORMNAME, formBuilderInfo.getFormName());
            message.put(SUCCESS, Boolean.TRUE);
            message.put(MESSAGE, ResManager.loadKDString("创建成功。", "CustomizedDynamicFormBuilderUtil_3", "macc-faf-common"));

        } catch (NullPointerException exception) {
            logger.error(exception);
            tx.markRollback();
            message.put(SUCCESS, Boolean.FALSE);
            String msg = org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(exception);
            if(StringUtils.isNotEmpty(msg) && msg.contains(DUPLICATEENTRY)){
                msg = String.format(ResManager.loadKDString("该表单编号【%1$s】在运行期表中存在垃圾元数据，请先手动清除。详情：%2$s", "CustomizedDynamicFormBuilderUtil_4", "macc-faf-common"), formId, msg);
            }
            message.put(MESSAGE, msg);
        } catch (Exception e) {
            logger.error(e);
            tx.markRollback();
            message.put(SUCCESS, Boolean.FALSE);
            String msg = org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(e);
            if(e.getMessage() != null && e.getMessage().contains(DUPLICATEENTRY)){
                msg = String.format(ResManager.loadKDString("该表单编号【%1$s】在运行期表中存在垃圾元数据，请先手动清除。详情：%2$s", "CustomizedDynamicFormBuilderUtil_4", "macc-faf-common"), formId, msg);
            }
            message.put(MESSAGE, msg);
        } finally {
            if (tx != null) {
                tx.close();
            }

        }
        // formNumber and ifNewPage are added on every path that reaches this point, whether the
        // save succeeded or failed; checkDesignerDataSaveResult reads both keys to decide on
        // cleanup.
        message.put(FORMNUMBER, formBuilderInfo.getFormNumber());
        message.put(IFNEWPAGE, ifNewPage);
        return message;
    }

    /**
     * 对指定的表单按照定义创建索引
     * @param formBuilderInfo 表单
     * @return ErrorInfo
     */
    public static ErrorInfo createTableIndexs(CustomizedFormBuilderInfo formBuilderInfo) {
        // Looks up the table name for the form number through the cached entity info. Each map
        // entry pairs an index name with comma-separated columns, e.g. {"idx_a": "fa,fb"} leads to
        // createTableIndex(dbRoute, "idx_a", table, ["fa", "fb"]). Entries with empty values are
        // skipped. Returns null when there is nothing to index or all entries succeed. The first
        // exception stops the loop and becomes the returned ErrorInfo.
        if (formBuilderInfo != null && formBuilderInfo.getTableIndexMap() != null && !formBuilderInfo.getTableIndexMap().isEmpty()) {
            try {
                DynamicObject entityInfo = BusinessDataServiceHelper.loadSingleFromCache("bos_entityinfo", "tablename", new QFilter[]{new QFilter("id", "=", formBuilderInfo.getFormNumber())});
                if (entityInfo != null && StringUtils.isNotEmpty(entityInfo.getString("tablename"))) {
                    String tableName = entityInfo.getString("tablename");
                    for (Map.Entry<String, String> en : formBuilderInfo.getTableIndexMap().entrySet()) {
                        String value = en.getValue();
                        String[] splits = value.split(",");
                        if (StringUtils.isEmpty(en.getValue())) {
                            continue;
                        }
                        createTableIndex(formBuilderInfo.dbRoute, en.getKey(), tableName, splits);
                    }
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return new ErrorInfo(String.format(ResManager.loadKDString("创建索引失败: %s", "CustomizedDynamicFormBuilderUtil_5", "macc-faf-common"), e.getMessage()));
            }
        }
        return null;
    }

    /**
     *  检查表单创建是否成功
     * @param builderInfo
     * @param saveResult
     * @param throwException
     * @return
     */
    public static boolean checkDesignerDataSaveResult(CustomizedFormBuilderInfo builderInfo,
                                                      Map<String, Object> saveResult,
                                                      boolean throwException){
        // Missing success or ifNewPage keys count as false and a missing message as empty text.
        // Index errors replace the message but do not change the returned status. The
        // single-argument overload passes a null builder and false, so it only reports status:
        // createTableIndexs returns null for a null builder, and the cleanup branch requires
        // throwException.
        boolean saveStatus = (boolean) saveResult.getOrDefault(SUCCESS, false);
        boolean ifNewPage = (boolean) saveResult.getOrDefault(IFNEWPAGE, false);
        String errInfos = saveResult.get(MESSAGE) == null ? "" : saveResult.get(MESSAGE).toString();
        if (saveStatus) {
            ErrorInfo indexError = createTableIndexs(builderInfo);
            if (indexError != null) {
                // The index error takes the place of the save's success text.
                saveResult.put(MESSAGE, indexError.getError());
            }
        } else {
            // Only a failed new page with a message and throwException true is cleaned up. The
            // design row is looked up by the reported form number, and the first match is deleted
            // under the builder's unit and app. The same exception is thrown afterwards, whether
            // or not cleanup succeeded.
            if (ifNewPage && StringUtils.isNotEmpty(errInfos) && throwException) {
                if(saveResult.get(FORMNUMBER) != null && StringUtils.isNotEmpty(saveResult.get(FORMNUMBER).toString())){
                    String sql = "SELECT FID FROM T_META_FORMDESIGN WHERE FNUMBER = ?";
                    SqlParameter[] params = new SqlParameter[1];
                    params[0] = new SqlParameter(":FNUMBER", java.sql.Types.VARCHAR, saveResult.get(FORMNUMBER));
                    List<String> formPKs;
                    try {
                        formPKs = DB.query(DBRoute.meta, sql, params, (ResultSet rs) ->
                        {
                            List<String> list = new ArrayList<>(1);
                            while (rs.next()) {
                                list.add(rs.getString(1));
                            }
                            return list;
                        });
                        if(formPKs != null && !formPKs.isEmpty()) {
                            deleteForm(formPKs.get(0), builderInfo.getBizUnitId(), builderInfo.getBizAppId());
                        }
                    }catch (Exception e){}
                }
                throw new KDException(new ErrorCode("checkDesignerDataSaveResult", errInfos), errInfos);
            }
            // Reached for failed saves that are not cleaned up above, such as existing pages or
            // failures without a message. With throwException they raise the same error code.
            if(!saveStatus && throwException) {
                throw new KDException(new ErrorCode("checkDesignerDataSaveResult", errInfos), errInfos);
            }
        }
        return saveStatus;
    }

    /**
     *  检查表单创建是否成功
     * @param saveResult
     * @return
     */
    public static boolean checkDesignerDataSaveResult(Map<String, Object> saveResult){
        return checkDesignerDataSaveResult(null, saveResult, false);
    }

    /**
     * Fills the element through the three-argument overload, which applies the default lock, then
     * sets its display order.
     */
    public static void setFieldAp(FieldAp fieldAp, AbstractElement field, String panelid, int index) {
        setFieldAp(fieldAp, field, panelid);
        fieldAp.setIndex(index);
    }

    /**
     * The element takes the field's id as its own id and field id, so each field has exactly one
     * element with a matching id. The lock string lists the states in which the control is locked.
     */
    public static void setFieldAp(FieldAp fieldAp, AbstractElement field, String panelid, String lockConfigString) {
        fieldAp.setId(field.getId());
        fieldAp.setFieldId(field.getId());
        fieldAp.setKey(field.getKey());
        fieldAp.setName(field.getName());
        fieldAp.setField((Field)field);
        fieldAp.setParentId(panelid);
        fieldAp.setLock(lockConfigString);
    }

    /**
     * 初始化字段元素信息
     * @param fieldAp 元素
     * @param field 字段
     * @param panelid 控件分组信息
     */
    public static void setFieldAp(FieldAp fieldAp, AbstractElement field, String panelid) {
        // Applies the default lock of submit, audit and edit states.
        setFieldAp(fieldAp, field, panelid, "submit,audit,edit");
    }

    /**
     * 创建基础资料或者辅助属性字段
     *
     * @param fieldTypeClass 字段类型
     * @param fieldNumber  字段编号
     * @param fieldName  字段名称
     * @param basePropEntityName 基础资料或者辅助属性标识
     * @param parentId 表单：mainEntity ;单据体：subEntityId
     * @param entityMeta 元数据
     * @param basePanelId 基础控制分组
     * @param fieldIndex 字段顺序
     */
    public static FieldAp createBasePropFields(Class<? extends Field> fieldTypeClass,
                                               String fieldNumber,
                                               String fieldName,
                                               String basePropEntityName,
                                               String parentId,
                                               EntityMetadata entityMeta,
                                               String basePanelId,
                                               int fieldIndex,
                                               String assistTypeId,List<RefProp> refProps) {
        // The field is created by reflection; if that fails, null is returned and nothing is added
        // to the entity metadata.
        Field field;
        try {
            field = fieldTypeClass.newInstance();
        } catch (Exception ex) {
            return null;
        }
        // isAssignableFrom(DecimalField.class) is true when fieldTypeClass is DecimalField or one
        // of its supertypes. That one test decides both null permission and the precision of 38
        // set below.
        field.setEnableNull(fieldTypeClass.isAssignableFrom(DecimalField.class));
        //设置默认显示类型那里的自定义的精度
        if(fieldTypeClass.isAssignableFrom(DecimalField.class)){
            DecimalField decimalField = (DecimalField) field;
            decimalField.setPrecision(38);
        }
        // The column name is the number with an "f" prefix, e.g. "amount" gives column "famount";
        // updateDefaultValue writes to columns named the same way.
        field.setId(Uuid8.generateShortUuid());
        field.setKey(fieldNumber);
        field.setFieldName("f" + fieldNumber);
        field.setName(new LocaleString(fieldName));
        field.setParentId(parentId);
        field.setEntityMetadata(entityMeta);
        field.setMustInput(true);
        if (StringUtils.isNotEmpty(basePropEntityName)) {
            // The class is compared exactly, so a subclass of BasedataField or AssistantField gets
            // no referenced entity or type. The base entity is resolved from its number to its
            // metadata id, and refProps, when given, add the referenced properties.
            if (BasedataField.class.equals(fieldTypeClass)) {
                BasedataField basedataField = (BasedataField)field;
                basedataField.setDisplayProp("name");
                basedataField.setBaseEntityId(MetadataDao.getIdByNumber(basePropEntityName, MetaCategory.Entity));
                if(refProps != null){
                    basedataField.getRefProps().addAll(refProps);
                }
            } else if (AssistantField.class.equals(fieldTypeClass) && StringUtils.isNotEmpty(assistTypeId)) {
                ((AssistantField)field).setDisplayProp("name");
                ((AssistantField)field).setAsstTypeId(assistTypeId);
            }
        }
        // Adding the field to the entity items is what judgeExistField later finds by key; the
        // returned element still has to be placed on a form panel by the caller.
        entityMeta.getItems().add(field);

        FieldAp fieldAp = new FieldAp();
        setFieldAp(fieldAp, field, basePanelId, fieldIndex);
        return fieldAp;
    }

    /**
     * 获取DataEntityType属性
     *
     * @param entityNumber
     * @param includePropNames
     * @param lowcase
     * @param includePropDataTypes
     * @return
     */
    public static Set<String> getEntityProperties(String entityNumber, Set<String> includePropNames, boolean lowcase, Class... includePropDataTypes) {
        // The linked set keeps the entity's property order and drops duplicates after lowercasing.
        // The type filter and the name filter must both pass when present. For example, names
        // {"Number"} with no types keep only the property named exactly "Number" and return
        // "number" when lowcase is true. Names are compared before lowercasing.
        Set<String> resultList = new LinkedHashSet<>();
        Set<Class> dataTypeFilter = new HashSet<>();
        if (includePropDataTypes != null)
            dataTypeFilter.addAll(Arrays.asList(includePropDataTypes));

        final boolean needPropNameFilter = includePropNames != null && !includePropNames.isEmpty();
        final boolean needPropDataTypeFilter = !dataTypeFilter.isEmpty();

        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityNumber);
        boolean needAdd;
        for (IDataEntityProperty prop : entityType.getProperties()) {
            String propNumber = prop.getName();

            //过滤条件
            needAdd = false;
            if (!needPropNameFilter && !needPropDataTypeFilter) {
                needAdd = true;
            } else {
                // The assignment inside the condition records the type test, and the name test
                // runs only when the type test passed.
                if (needAdd = (!needPropDataTypeFilter || dataTypeFilter.contains(prop.getPropertyType()))) {
                    needAdd = (!needPropNameFilter || includePropNames.contains(propNumber));
                }
            }

            if (needAdd)
                resultList.add(lowcase ? propNumber.toLowerCase() : propNumber);
        }
        return resultList;
    }

    /**
     * 获取DataEntityType属性
     *
     * @param entityNumber
     * @param includePropNames
     * @param includePropDataTypes
     * @return
     */
    public static Set<String> getEntityProperties(String entityNumber, Set<String> includePropNames, Class... includePropDataTypes) {
        // Uses lowercase names by default.
        return getEntityProperties(entityNumber, includePropNames, true, includePropDataTypes);
    }

    /**
     * 删除页面
     *
     * @param targetEntityNumber
     * @param dropR3 是否删除R3表
     */
    public static void deleteForm(String targetEntityNumber, boolean dropR3) {
        // Collects the form design ids before dropping any table, so the design can still be found
        // afterwards. A query failure is logged and rethrown as an SQL KDException. Tables are
        // dropped only when entity metadata exists for the number, and they are named by the
        // entity alias.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(targetEntityNumber);
        boolean dropResult;
        String sql = "SELECT FID FROM T_META_FORMDESIGN WHERE FNUMBER = ?";
        SqlParameter[] params = new SqlParameter[1];
        params[0] = new SqlParameter(":FNUMBER", java.sql.Types.VARCHAR, targetEntityNumber);
        List<String> formPKs;
        try {
            formPKs = DB.query(DBRoute.meta, sql, params, (ResultSet rs) -> {
                List<String> list = new ArrayList<>(1);
                while (rs.next()) {
                    list.add(rs.getString(1));
                }
                return list;
            });
        } catch (Exception e) {
            String msg = String.format("error:%s;  sql:%s", e.getMessage(), sql);
            logger.error(msg + "\n" + e.getMessage());
            throw new KDException(e, BosErrorCode.sQL, msg);
        }
        if (entityType != null) {
            //清除表
            try {
                if (dropR3) {
                    try {
                        // Probes for the r3 table with a select, which gives a result set when the
                        // table is there; any exception counts as "not there", and then no drop is
                        // attempted.
                        dropResult = DB.execute(DBRoute.of(entityType.getDBRouteKey()), String.format("select 1 from %s_r3;", entityType.getAlias()));
                    } catch (Exception ex) {
                        dropResult = false;
                    }
                    if (dropResult) {
                        dropResult = !DB.execute(DBRoute.of(entityType.getDBRouteKey()), String.format("drop table %s_r3;", entityType.getAlias()));
                        logger.info(String.format("drop table %s_r3; Result = %s", entityType.getAlias(), dropResult));
                    }
                }
                dropResult = !DB.execute(DBRoute.of(entityType.getDBRouteKey()), String.format("drop table %s;", entityType.getAlias()));
                logger.info(String.format("drop table %s; Result = %s", entityType.getAlias(), dropResult));
            } catch (Throwable ex) {
                logger.error(ex.getMessage(), ex);
                throw ex;
            }

        }
        //删除表单
        if(formPKs != null && !formPKs.isEmpty()) {
            // The entity's app id picks which fixed unit and app pair the page is deleted under.
            // Only the first design id found is deleted.
            if (entityType != null && "faf".equals(entityType.getAppId()) ) {
                deleteForm(formPKs.get(0), "2XF5B1YXIBCY", "2UK0B8T0A=WJ");
            } else {
                deleteForm(formPKs.get(0), "2A=FHWYEOC9I", "RPHRHCNZ0Z2");
            }
        }
    }

    /**
     * 清理插入的记录
     * @param formId
     * @param unitId
     * @param appId
     */
    public static void deleteForm(String formId, String unitId, String appId){
        // A result with a message and a missing or false success is turned into a KDBizException,
        // with the rebuildruntimemeta detail appended when present. A null result, or one without
        // a message, passes silently.
        Map<String, Object> result = DevportalUtil.deletePage(formId, unitId, Boolean.FALSE, appId, "0", "PAGE_TYPE", BOS_FORMMETA);
        if (result != null && result.get(MESSAGE) != null && (result.get(SUCCESS) == null || !(boolean)result.get(SUCCESS))) {
            logger.error("deleteForm：" + result.get(MESSAGE)
                    + (result.get("rebuildruntimemeta") != null ? ",rebuildruntimemeta:" + result.get("rebuildruntimemeta").toString() : ""));
            throw new KDBizException(result.get(MESSAGE).toString()
                    + (result.get("rebuildruntimemeta") != null ? ",rebuildruntimemeta:" + result.get("rebuildruntimemeta").toString() : ""));
        }
    }

    /**
     * Sets each listed column to 0 in one statement, e.g. table "abc" and fields "x,y" give
     * "update t_abc set  fx = 0, fy = 0;". Collecting into a set removes repeated numbers, and the
     * set's order decides the column order. The counter places the semicolon after the last
     * column. Any failure is rethrown as a KDBizException with the original message only.
     */
    public static void updateDefaultValue(String tableNumber, String fieldNumber, String dbRouteKey) {
        try {
            if (StringUtils.isNotEmpty(fieldNumber)) {
                Set<String> fieldNumbers = Arrays.stream(fieldNumber.split(",")).collect(Collectors.toSet());
                StringBuilder updateSql = new StringBuilder("update t_").append(tableNumber).append(" set ");
                int i = 1;
                for (String number : fieldNumbers) {
                    if (i < fieldNumbers.size()) {
                        updateSql.append(" f").append(number).append(" = 0,");
                    } else {
                        updateSql.append(" f").append(number).append(" = 0;");
                    }
                    i++;
                }
                DB.execute(DBRoute.of(dbRouteKey), updateSql.toString());
            }
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Builds a builder with an empty name, a fixed app id and the base form template, then checks
     * whether any item key equals fieldNumber. If the number cannot be loaded, the check runs
     * against freshly built template metadata, which is never saved here.
     */
    public static boolean judgeExistField(String entityNumber, String fieldNumber) {
        CustomizedFormBuilderInfo builderInfo = createCustomizedFormBuilderInfo(entityNumber, "", "2UK0B8T0A=WJ","BaseFormModel");
        EntityMetadata entityMeta = builderInfo.getEntityMeta();
        List<EntityItem<?>> items = entityMeta.getItems();
        return items.stream().map(AbstractElement::getKey).anyMatch(k -> k.equals(fieldNumber));
    }
}
