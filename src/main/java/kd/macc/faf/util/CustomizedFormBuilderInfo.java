/*
 * Holds a dynamically built form's settings and metadata, and adds fields to it. The constructor
 * fixes the number, name, app and model type, while the form and entity metadata come from
 * CustomizedDynamicFormBuilderUtil. Every field helper goes through the six-argument addField: it
 * has the util create the field and its view element against the root entity, then appends the
 * element to the form's items. The typed helpers then set a length, a default value or combo items
 * on the field that comes back. buildFormDesignerDataMap packs the metadata with a language and
 * the developer flag.
 */
package kd.macc.faf.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.designer.dao.IFormTemplate;
import kd.bos.entity.property.RefProp;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.FieldAp;

/**
 * The state of a dynamically built form: its number, name and app, the form and entity metadata
 * that CustomizedDynamicFormBuilderUtil fills, and the table indexes to create after the save.
 */
public class CustomizedFormBuilderInfo {

    String formNumber;
    String formName;
    String bizAppId;
    String formModelType;
    IFormTemplate formTemplate;
    FormMetadata formMeta;
    EntityMetadata entityMeta;
    // Set only when the form is loaded from stored metadata.
    MainEntity mainEntity;
    String dbRoute;
    private String bizUnitId;
    private Map<String, String> tableIndexMap;
    // 动态表单开发者模式；false：不可编辑 true：可编辑
    private boolean developer;

    public CustomizedFormBuilderInfo(String formNumber, String formName, String bizAppId, String formModelType) {
        this.formNumber = formNumber;
        this.formName = formName;
        this.bizAppId = bizAppId;
        this.formModelType = formModelType;
    }

    public String getFormNumber() {
        return formNumber;
    }

    public String getFormName() {
        return formName;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public String getBizUnitId() {
        return bizUnitId;
    }

    public void setBizUnitId(String bizUnitId) {
        this.bizUnitId = bizUnitId;
    }

    public void setDbRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    public FormMetadata getFormMeta() {
        return formMeta;
    }

    public EntityMetadata getEntityMeta() {
        return entityMeta;
    }

    public Map<String, String> getTableIndexMap() {
        return tableIndexMap;
    }

    public void setTableIndexMap(Map<String, String> tableIndexMap) {
        this.tableIndexMap = tableIndexMap;
    }

    public void setDeveloper(boolean developer) {
        this.developer = developer;
    }

    /**
     * The data that the form designer saves.
     */
    public Map<String, Object> buildFormDesignerDataMap(String lang) {
        Map<String, Object> designerData = new HashMap<>(4);
        designerData.put("formmeta", formMeta);
        designerData.put("entitymeta", entityMeta);
        designerData.put("lang", lang);
        // False unless setDeveloper was called, since the field has no initializer.
        designerData.put("developer", developer);
        return designerData;
    }

    public void addField(Class<? extends Field> fieldType, String fieldNumber, String fieldName, String defaultValue) {
        // No basedata entity, assist type or reference properties are passed, so this overload
        // makes plain fields. The default is set only when a field came back.
        Field<?> field = addField(fieldType, fieldNumber, fieldName, null, null, null);
        if (field != null) {
            field.setDefValue(defaultValue);
        }
    }

    /**
     * Adds a field with the column "f" + number to the root entity and its view element to the
     * form. Null when the field class cannot be instantiated.
     */
    public Field<?> addField(Class<? extends Field> fieldType, String fieldNumber, String fieldName, String basePropEntityNumber,
                             String assistTypeId, List<RefProp> refProps) {
        // The stored main entity is preferred; otherwise entityMeta must already be set, or
        // getRootEntity fails on null.
        MainEntity rootEntity = mainEntity != null ? mainEntity : entityMeta.getRootEntity();
        // The form's item count is read here, before the new element is appended below, so the
        // count excludes it.
        FieldAp fieldAp = CustomizedDynamicFormBuilderUtil.createBasePropFields(fieldType, fieldNumber, fieldName, basePropEntityNumber,
                rootEntity.getId(), entityMeta, formMeta.getRootAp().getId(), formMeta.getItems().size(), assistTypeId, refProps);
        if (fieldAp == null) {
            return null;
        }
        // Appending after the count keeps each new element after the items already on the form.
        formMeta.getItems().add(fieldAp);
        return fieldAp.getField();
    }

    public void addTextField(String fieldNumber, String fieldName, int maxLength, String defaultValue) {
        // The cast relies on addField giving back a TextField for TextField.class; the length and
        // default go on that field.
        TextField field = (TextField) addField(TextField.class, fieldNumber, fieldName, null, null, null);
        field.setMaxLength(maxLength);
        field.setDefValue(defaultValue);
    }

    public void addBigIntField(String fieldNumber, String fieldName, String defaultValue) {
        addField(BigIntField.class, fieldNumber, fieldName, defaultValue);
    }

    public void addDecimalField(String fieldNumber, String fieldName, String defaultValue) {
        addField(DecimalField.class, fieldNumber, fieldName, defaultValue);
    }

    /**
     * The combo items are numbered from 0, each with its title as caption and its value.
     */
    public void addComboField(String fieldNumber, String fieldName, String defaultValue, Map<String, String> titleToValue) {
        ComboField field = (ComboField) addField(ComboField.class, fieldNumber, fieldName, null, null, null);
        // Item indexes follow the map's iteration order. With a LinkedHashMap of "线上"→"1" then
        // "线下"→"2", the items are 0 and 1 in insertion order; a HashMap gives no fixed order.
        int index = 0;
        for (Map.Entry<String, String> item : titleToValue.entrySet()) {
            field.getComboItems().add(new ComboItem(index++, new LocaleString(item.getKey()), item.getValue()));
        }
        // The default is set after the items and stored as given, whether or not it matches one of
        // the values.
        field.setDefValue(defaultValue);
    }
}
