/*
 * Builds and reads entity metadata for forms generated from an analysis model. One path walks an
 * entity type's properties recursively. It flattens entries and base-data sub-fields into
 * dotted-number rows of name, number and data-type code, and initEntryEntity loads those rows into
 * a form's entryentity grid. A second path passes header and entry properties one by one to a
 * consumer, to find flex fields or the target entity of a base-data field. constructMetadataList
 * fills a builder's form and entity metadata with a list form, toolbar, columns, filters, field
 * import rules and operations, all derived from the model's dimension and measure rows, with
 * generated ids taken from getMetaDataId. Only constants and a logger are shared; no mutable state
 * is kept between calls.
 */
package kd.macc.faf.helper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.Features;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.RefProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.IFormView;
import kd.bos.id.Base39Coder;
import kd.bos.id.IDService;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.entity.BusinessControl;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DropdownItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.entity.operation.DelParameter;
import kd.bos.metadata.entity.operation.ImportParameter;
import kd.bos.metadata.entity.operation.Operation;
import kd.bos.metadata.entity.operation.SaveParameter;
import kd.bos.metadata.filter.CommonBaseDataFilterColumnAp;
import kd.bos.metadata.filter.CommonDateFilterColumnAp;
import kd.bos.metadata.filter.FastSearchGridViewAp;
import kd.bos.metadata.filter.FilterColumnAp;
import kd.bos.metadata.filter.FilterContainerAp;
import kd.bos.metadata.filter.FilterGridViewAp;
import kd.bos.metadata.filter.SchemeBaseDataFilterColumnAp;
import kd.bos.metadata.filter.SchemeComboFilterColumnAp;
import kd.bos.metadata.filter.SchemeFilterColumnAp;
import kd.bos.metadata.filter.SchemeFilterViewAp;
import kd.bos.metadata.form.BasedataFormAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.metadata.form.control.ToolbarAp;
import kd.bos.metadata.list.BillListAp;
import kd.bos.metadata.list.CardRowPanelAp;
import kd.bos.metadata.list.DateListColumnAp;
import kd.bos.metadata.list.DecimalListColumnAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.metadata.list.ListFormAp;
import kd.bos.metadata.list.ListGridViewAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.faf.enums.DataValueTypeEnum;
import kd.macc.faf.enums.DimensionNecessityEnum;
import kd.macc.faf.enums.DimensionTypeEnum;
import kd.macc.faf.enums.MeasureTypeEnum;
import kd.macc.faf.util.CustomizedFormBuilderInfo;
import kd.macc.faf.util.DimensionDyUtil;
import kd.macc.faf.util.IDataValueUtil;

public class EntityMetaHelper {
    private static final Log logger= LogFactory.getLog(EntityMetaHelper.class);
    /**
     * Suffixes of property numbers that parseEntryeEtityFields drops. The test runs on the already
     * prefixed number, so "entry.org_id" is dropped just like "org_id".
     */
    private static final String ENDSWITH_LK="_lk";
    private static final String ENDSWITH_ID="_id";
    /**
     * Key of the extra language slot, read from OrmLocaleValue and written to LocaleString next to
     * the default, zh_CN, en and zh_TW values.
     */
    private static final String LanguageGLang = "GLang";

    /**
     * 把类型信息存到单据体
     *
     * @param dataEntityType 类型
     * @param model          表单模型
     * @param view           视图
     * @param excludes       排除的字段
     */
    public static void initEntryEntity(MainEntityType dataEntityType, AbstractFormDataModel model, IFormView view, List<String> excludes) {
        // Returns silently when the type, model or view is null, leaving the grid untouched.
        // Otherwise it lists every displayable field of the type, recursively, and appends one
        // entryentity row per field with its display name, dotted number and data-type code.
        if (dataEntityType == null) {
            return;
        }
        if (model == null) {
            return;
        }
        if (view == null) {
            return;
        }

        // Null prefixes make the top-level call return bare numbers such as "org", while nested
        // fields come back as "entry.qty" or "org.name".
        List<Map<String, String>> returnDataList = parseEntryeEtityFields(dataEntityType,null,null);
        // Numbers of skipped rows are gathered here so that one info line is written instead of
        // one per field.
        StringBuilder logs=new StringBuilder();

        // 把字段显示到单据面板
        model.beginInit();
        // Rows are collected inside the beginInit/endInit pair opened just above; endInit runs
        // whether or not any row is added. The addField order fixes the order of values in every
        // addRow array: name, number, data-type code.
        TableValueSetter vs = new TableValueSetter();
        vs.addField("showname");
        vs.addField("shownumber");
        vs.addField("showdatatype");

        for (Map<String, String> map : returnDataList) {
            String showName = map.get("showname");
            String showNumber = map.get("shownumber");
            String showdatatype = map.get("showdatatype");
            // A row missing any of the three values is logged and skipped; for example, a field
            // whose display name is an empty string lands here rather than in the grid.
            if(StringUtils.isBlank(showName)||StringUtils.isBlank(showNumber)||StringUtils.isBlank(showdatatype)){
                logs.append(" ").append(showNumber);
                continue;
            }
            // A null excludes list excludes nothing. Matching is exact on the dotted number, so
            // excluding "org" does not exclude "org.name".
            if(excludes!=null&&excludes.contains(showNumber)){
                logs.append(" ").append(showNumber);
                continue;
            }
            vs.addRow(new Object[]{showName, showNumber,showdatatype});
        }

        // The localized prefix is inserted only when something was skipped, so a run with nothing
        // skipped writes no log line.
        if(logs.length()>0){
            logs.insert(0,ResManager.loadKDString("过滤已选字段或信息不全字段", "EntityMetaHelper_0",
                    "macc-faf-common"));
            logger.info(logs.toString());
        }

        // Rows are created only when at least one survived the filters; with none, nothing is
        // appended to entryentity.
        if(vs.getCount()>0){
            model.batchCreateNewEntryRow("entryentity", vs);
        }

        model.endInit();
        // Asks the view to update entryentity once the model changes have been closed by endInit.
        view.updateView("entryentity");
    }

    /**
     * 解析dataEntityType下的所有字段
     *
     * @param sourceDataType 数据类型
     */
    @Deprecated
    public static List<Map<String, String>> parseEntryeEtityFields(IDataEntityType sourceDataType,String fullEntryPrefixNum,String fullEntryPrefixName) {
        // 存放数据的集合
        List<Map<String, String>> resultList = new ArrayList<>();
        // Recursive walker that returns a new list of maps with keys showname, shownumber and
        // showdatatype, one per leaf property, in property order. A null type, or one whose alias
        // is blank, yields an empty list. This also ends recursion for entries and base-data
        // complex types that have no alias.
        if (sourceDataType == null) {
            return resultList;
        }

        if (StringUtils.isBlank(sourceDataType.getAlias())) {
            return resultList;
        }



        // 获取所有属性
        final Iterator<IDataEntityProperty> iterator = sourceDataType.getProperties().iterator();

        // Three separate logs record why properties were skipped, and each is written once after
        // the loop. Every recursion level writes its own lines.
        StringBuilder endsWithLogs=new StringBuilder();
        StringBuilder displayNameLogs=new StringBuilder();
        StringBuilder aliasNameLogs=new StringBuilder();

        while (iterator.hasNext()) {
            IDataEntityProperty prop = iterator.next();
            // A null name becomes "" before prefixing. With prefix "entry" and name "qty", addPre
            // yields "entry.qty"; the display name is prefixed the same way with the parent's
            // display path.
            String fieldNumber=prop.getName()==null?"":prop.getName();
            fieldNumber=addPre(fullEntryPrefixNum,fieldNumber);

            LocaleString displayName= prop.getDisplayName();
            String fieldName=displayName==null?"":displayName.toString();
            fieldName=addPre(fullEntryPrefixName,fieldName);

            // This suffix test comes before every other check, so an entry whose number ends in
            // _id is neither listed nor descended into.
            if (fieldNumber.endsWith(ENDSWITH_LK)||fieldNumber.endsWith(ENDSWITH_ID)) {
                endsWithLogs.append(" ").append(fieldNumber);
                continue;
            }

            // A null display name drops the property, and for an entry all of its children as
            // well, because this check runs before the entry branch.
            if(displayName==null){
                displayNameLogs.append(" ").append(fieldNumber);
                continue;
            }

            // 如果是分录属性类型
            if (prop instanceof EntryProp) {
                // An entry is not a row itself. Its item type is parsed with this property's
                // number and name as prefix, and only the children are added. Because the entry
                // test precedes the alias test, an entry without an alias is still descended into.
                List<Map<String, String>> fields =
                        parseEntryeEtityFields(((EntryProp) prop).getItemType(),fieldNumber,fieldName);
                if (!fields.isEmpty()) {
                    resultList.addAll(fields);
                }
                continue;
            }

            // A leaf with a blank alias is skipped; the entity-level alias check at the top
            // applies the same rule to nested types.
            if(StringUtils.isBlank(prop.getAlias())){
                aliasNameLogs.append(" ").append(fieldNumber);
                continue;
            }


            // Each surviving leaf gets its own map with three keys; the capacity of 16 equals the
            // HashMap default.
            Map<String, String> map = new HashMap<>(16);
            // The data type is stored as its numeric code in string form, so callers compare
            // showdatatype as text.
            DataValueTypeEnum propertyDataType = IDataValueUtil.getDataType(prop);
            map.put("showname", fieldName);
            map.put("shownumber", fieldNumber);
            map.put("showdatatype", String.valueOf(propertyDataType.getCode()));

            // For a base-data property, its complex type's fields are listed first, each under
            // this property's path, and the property itself follows. For example, base field org
            // with child name yields "org.name" and then "org".
            if (DataValueTypeEnum.BaseProp == propertyDataType) {
                // 如果查询字段刚好是基础资料类型,则需要对bos_user等的复杂基础字段进行拆解处理
                IBasedataField refBaseProp = (IBasedataField) prop;
                // 获取未拆解的所有属性类型
                List<Map<String, String>> childObjectFields = parseEntryeEtityFields(refBaseProp.getComplexType(),fieldNumber,fieldName);
                if (!childObjectFields.isEmpty()) {
                    // 增加至返回集合中, 在子方法若出现拆解,该类型的属性被拆解改为如:xxx.id & xxx.name这种类型属性,需要把该类型的值增加至数据集中
                    resultList.addAll(childObjectFields);
                    // Clearing the child list after addAll leaves resultList intact, because
                    // addAll copied the element references.
                    childObjectFields.clear();
                }
                // 原本的基础资料类型属性字段; 将原有基础资料类型的属性添加到返回集合; 如例:xxx, ptr等未拆解的字段
            }

            // Reached for every leaf that passed the filters, including base-data properties after
            // their expanded children.
            resultList.add(map);
        }

        if (endsWithLogs.length()>0) {
            logger.info(endsWithLogs.insert(0,"忽略显示 _lk或_id结尾的属性字段").toString());
        }

        if (displayNameLogs.length()>0) {
            logger.info(displayNameLogs.insert(0,"忽略显示名称为空的字段").toString());
        }

        if (aliasNameLogs.length()>0) {
            logger.info(aliasNameLogs.insert(0,"忽略数据库没有的字段").toString());
        }


        return resultList;
    }

    /**
     * Joins a dotted path: addPre("entry","qty") gives "entry.qty". A null or empty prefix returns
     * the field unchanged, which is how top-level calls keep bare numbers.
     */
    private static String addPre(String pre,String field){
        if(pre!=null&&pre.length()>0){
            field=pre+"."+field;
        }
        return field;
    }

    /**
     * True when the name is empty per StringUtils.isEmpty or starts with "##". The flex-field
     * matchers pass a property's alias and keep only properties for which this returns false.
     */
    public static boolean isUsed(String propertyName){
        return StringUtils.isEmpty(propertyName)||propertyName.startsWith("##");
    }

    /**
     * Visits an entity's properties in declaration order and hands each to the consumer,
     * flattening entries. Header properties other than "id" are passed directly, and entry and
     * sub-entry containers are never passed, only their members. A non-blank entryNumber limits
     * entries to that one. Sub-entries are visited only when hasSubEntry is true, optionally
     * limited to subEntryNumber. For example, entryNumber "billentry" with hasSubEntry false
     * yields the header fields plus billentry's members.
     */
    public static void getPropertyInHeadAndEntry(String entityNumber,String entryNumber,boolean hasSubEntry,String subEntryNumber,Consumer<IDataEntityProperty> consumer){
        // Metadata comes from the entity metadata cache by entity number; an empty property
        // collection ends the walk with no consumer calls.
        DataEntityPropertyCollection properties = EntityMetadataCache.getDataEntityType(entityNumber).getProperties();
        if (properties == null || properties.isEmpty()) {
            return;
        }
        for (IDataEntityProperty property : properties) {
            String name = property.getName();
            // Only the header "id" is skipped; id properties inside entries and sub-entries still
            // reach the consumer.
            if ("id".equals(name)) {
                continue;
            }
            if (property instanceof EntryProp) {
                if(StringUtils.isNotBlank(entryNumber)){
                    if(!property.getName().equals(entryNumber)){
                        continue;
                    }
                }
                // The entry's collection item type holds its columns, which are walked in order.
                DataEntityPropertyCollection entryProperties = ((EntryProp) property)._collectionItemPropertyType.getProperties();
                for (IDataEntityProperty subProp : entryProperties) {
                    // Sub-entries are only looked for among an entry's members, so they are
                    // reached at most one level below the header.
                    if(subProp instanceof SubEntryProp){
                        if(!hasSubEntry){
                            continue;
                        }
                        if(StringUtils.isNotBlank(subEntryNumber)){
                            if(!subProp.getName().equals(subEntryNumber)){
                                continue;
                            }
                        }
                        DataEntityPropertyCollection subEntryProperties = ((SubEntryProp) subProp)._collectionItemPropertyType.getProperties();
                        for (IDataEntityProperty subEntryProperty : subEntryProperties) {
                            consumer.accept(subEntryProperty);
                        }
                        // This continue keeps the sub-entry container itself from reaching the
                        // consumer.
                        continue;
                    }
                    consumer.accept(subProp);
                }
                continue;
            }
            consumer.accept(property);
        }
    }


    /**
     * Lists flex fields of the header and of every entry, sub-entries excluded, whose alias makes
     * isUsed false. A field whose parent is an EntryType is qualified with that entry's name, for
     * example "billentry.auxpty"; otherwise its bare name is used. Order follows the property
     * walk.
     */
    public static List<String> matchFlexProperty(String entityNumber){
        List<String> flexProperty=new ArrayList<>(2);
        getPropertyInHeadAndEntry(entityNumber,null,false,null,property -> {
            String name = property.getName();
            if(!isUsed(property.getAlias())){
                if(property instanceof FlexProp){
                    if(property.getParent() instanceof EntryType){
                        EntryType parentType=(EntryType)property.getParent();
                        String parentName = parentType.getName();
                        String subPropertyName=parentName+"."+name;
                        flexProperty.add(subPropertyName);
                    }else{
                        flexProperty.add(name);
                    }
                }
            }
        });
        return flexProperty;
    }

    /**
     * Same walk and filter as matchFlexProperty, but bare names go into a set, so a flex field
     * with the same name in the header and an entry appears once.
     */
    public static Set<String> matchFlexPropertyWithoutParent(String entityNumber){
        Set<String> flexProperty=new HashSet<>(2);
        getPropertyInHeadAndEntry(entityNumber,null,false,null,property -> {
            String name = property.getName();
            if(!isUsed(property.getAlias())){
                if(property instanceof FlexProp){
                    flexProperty.add(name);
                }
            }
        });
        return flexProperty;
    }

    /**
     * Searches only the entity's top-level properties, so a base-data field inside an entry is not
     * found. Returns empty for a blank entityName or when no property named fieldName is a
     * BasedataProp. The first match wins, and a null base entity id also gives empty because
     * Optional.map turns null into empty.
     */
    public static Optional<String> getBaseEntityId(String entityName,String fieldName){
        if(StringUtils.isBlank(entityName)){
            return Optional.empty();
        }
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);
        return dataEntityType.getProperties().stream().filter(property -> property.getName().equals(fieldName)&&property instanceof BasedataProp).findFirst()
                .map(property -> ((BasedataProp) property).getBaseEntityId());
    }

    /**
     * Fills the builder's form and entity metadata for one analysis model. The list-view section
     * runs only when the form root is a BasedataFormAp. Business control, the analysis_model
     * custom property and the operation list are set for any root. Fixed ids such as _toolbar_,
     * _BillList_, gridview, _FilterContainer_ and schemefilterview are reused as parentId values,
     * so renaming one means updating every child that points at it.
     */
    public static void constructMetadataList(CustomizedFormBuilderInfo builderInfo, DynamicObject analysisModel){
        //获取builderInfo中的formMeta与entityMeta，将其中的信息读写
        FormMetadata formMeta = builderInfo.getFormMeta();
        // The same application id is stamped on the form metadata, the entity metadata and the
        // list form metadata built below.
        formMeta.setBizappId("2UK0B8T0A=WJ");

        EntityMetadata entityMeta = builderInfo.getEntityMeta();
        entityMeta.setBizappId("2UK0B8T0A=WJ");
        // 元数据表单根模型BasedataFormAp
        FormAp rootAp = formMeta.getRootAp();

        if(rootAp instanceof BasedataFormAp){
            BasedataFormAp basedataFormAp = (BasedataFormAp)rootAp;
            // The model name is read as an OrmLocaleValue so that each language slot of the list
            // name can be filled separately.
            OrmLocaleValue analysisModelName = (OrmLocaleValue)analysisModel.get("name");
            // The same loaded template is formatted with the model name of each language, giving
            // one LocaleString whose default, zh_CN, en, zh_TW and GLang slots each hold that
            // language's model name.
            LocaleString listName = EntityMetaHelper.buildLocaleStringByField(String.format(ResManager.loadKDString("%s明细导入列表", "EntityMetaHelper_2",
                    "macc-faf-common"), analysisModelName.getLocaleValue()),String.format(ResManager.loadKDString("%s明细导入列表", "EntityMetaHelper_2",
                    "macc-faf-common"),analysisModelName.getLocaleValue_zh_CN()),String.format(ResManager.loadKDString("%s明细导入列表", "EntityMetaHelper_2",
                            "macc-faf-common"),analysisModelName.getLocaleValue_en()),String.format(ResManager.loadKDString("%s明细导入列表", "EntityMetaHelper_2",
                    "macc-faf-common"),analysisModelName.getLocaleValue_zh_TW()),String.format(ResManager.loadKDString("%s明细导入列表", "EntityMetaHelper_2",
                    "macc-faf-common"),analysisModelName.getItem(LanguageGLang)));
            // A new list FormMetadata replaces any list meta the root held. Every control added in
            // this branch goes into items, in the order of the add calls.
            FormMetadata formMetadata = new FormMetadata();
            formMetadata.setBizappId("2UK0B8T0A=WJ");
            formMetadata.setId(getMetaDataId());
            formMetadata.setKey("subformdesigner");
            formMetadata.setModelType("BillListCardViewModel");
            formMetadata.setName(listName);
            List<ControlAp<?>> items = formMetadata.getItems();
            basedataFormAp.setListMeta(formMetadata);

            // Existing form plugins are discarded and replaced by one enabled import plugin, whose
            // script number holds the analysis model id as text.
            List<Plugin> formPlugins = basedataFormAp.getPlugins();
            formPlugins.clear();
            Plugin formPlugin=new Plugin();
            formPlugin.setDescription(ResManager.getLocaleString(ResManager.loadKDString("分析模型通用导入插件", "EntityMetaHelper_26",
                    "macc-faf-common"), "EntityMetaHelper_26", "macc-faf-common").toString());
            formPlugin.setClassName("kd.macc.faf.system.FAFDynamicMetaImportPlugin");
            formPlugin.setScriptNumber(String.valueOf(analysisModel.get("id")));
            formPlugin.setEnabled(true);
            formPlugins.add(formPlugin);

            // Root control of the list form, keyed like the list FormMetadata. Its plugin list is
            // cleared first, so only the list plugin added here remains.
            ListFormAp listFormAp=new ListFormAp();
            listFormAp.setLanguage(Lang.get().toString());
            listFormAp.setShowType("MainNewTabPage");
            listFormAp.setId(getMetaDataId());
            listFormAp.setAlignItems("stretch");
            listFormAp.setLockStyle(2);
            listFormAp.setName(listName);
            listFormAp.setPkId("2NQBZU//++MS");
            listFormAp.setKey("subformdesigner");
            listFormAp.setDirection("column");
            listFormAp.setWrap(false);
            List<Plugin> plugins = listFormAp.getPlugins();
            plugins.clear();
            Plugin plugin=new Plugin();
            plugin.setDescription(ResManager.getLocaleString(ResManager.loadKDString("动态元数据列表插件", "EntityMetaHelper_27",
                    "macc-faf-common"), "EntityMetaHelper_27", "macc-faf-common").toString());
            plugin.setClassName("kd.macc.faf.system.FAFDynamicBuildMetaListPlugin");
            plugin.setEnabled(true);
            plugins.add(plugin);
            items.add(listFormAp);

            // Parent of the three filter views below, which reference it by the id
            // _FilterContainer_.
            FilterContainerAp filterContainerAp = new FilterContainerAp();
            filterContainerAp.setId("_FilterContainer_");
            filterContainerAp.setKey("_FilterContainer_");
            filterContainerAp.setGrow(0);
            filterContainerAp.setName(listName);
            items.add(filterContainerAp);

            // Parent of the bar items added later, which reference it by parentId _toolbar_.
            ToolbarAp toolbarAp = new ToolbarAp();
            toolbarAp.setKey("_toolbar_");
            toolbarAp.setId("_toolbar_");
            toolbarAp.setName(ResManager.getLocaleString(ResManager.loadKDString("列表工具栏", "EntityMetaHelper_28",
                    "macc-faf-common"), "EntityMetaHelper_28", "macc-faf-common"));
            items.add(toolbarAp);

            // The bill list is bound to the entity id of the form being built; the grid view below
            // names _BillList_ as its parent.
            BillListAp billListAp = new BillListAp();
            billListAp.setId("_BillList_");
            billListAp.setName(listName);
            billListAp.setKey("_BillList_");
            billListAp.setEntityId(builderInfo.getFormMeta().getEntityId());
            billListAp.setQueryType("1");
            items.add(billListAp);

            ListGridViewAp listGridViewAp = new ListGridViewAp();
            listGridViewAp.setId("gridview");
            listGridViewAp.setName(ResManager.getLocaleString(ResManager.loadKDString("表格视图", "EntityMetaHelper_29", "macc-faf-common"), "EntityMetaHelper_29", "macc-faf-common"));
            listGridViewAp.setKey("gridview");
            listGridViewAp.setParentId("_BillList_");
            items.add(listGridViewAp);

            // The quick-search, common-filter and scheme-filter views share the filter container.
            // Filter columns added later attach to fastsearchgridview, filtergridview or
            // schemefilterview by parentId.
            FastSearchGridViewAp fastSearchGridViewAp = new FastSearchGridViewAp();
            fastSearchGridViewAp.setId("fastsearchgridview");
            fastSearchGridViewAp.setKey("fastsearchgridview");
            fastSearchGridViewAp.setParentId("_FilterContainer_");
            fastSearchGridViewAp.setName(ResManager.getLocaleString(ResManager.loadKDString("快捷搜索视图", "EntityMetaHelper_30", "macc-faf-common"), "EntityMetaHelper_30", "macc-faf-common"));
            items.add(fastSearchGridViewAp);

            FilterGridViewAp filterGridViewAp = new FilterGridViewAp();
            filterGridViewAp.setId("filtergridview");
            filterGridViewAp.setKey("filtergridview");
            filterGridViewAp.setParentId("_FilterContainer_");
            filterGridViewAp.setName(ResManager.getLocaleString(ResManager.loadKDString("常用过滤视图", "EntityMetaHelper_31", "macc-faf-common"), "EntityMetaHelper_31", "macc-faf-common"));
            items.add(filterGridViewAp);

            SchemeFilterViewAp schemeFilterViewAp = new SchemeFilterViewAp();
            schemeFilterViewAp.setId("schemefilterview");
            schemeFilterViewAp.setKey("schemefilterview");
            schemeFilterViewAp.setParentId("_FilterContainer_");
            schemeFilterViewAp.setName(ResManager.getLocaleString(ResManager.loadKDString("方案过滤视图", "EntityMetaHelper_32", "macc-faf-common"), "EntityMetaHelper_32", "macc-faf-common"));
            items.add(schemeFilterViewAp);

            // The import button's operationKey matches the key of the importdata operation added
            // to the entity near the end of this method.
            BarItemAp importData = new BarItemAp();
            importData.setOperationKey("importdata");
            importData.setId(getMetaDataId());
            importData.setKey("importdata");
            importData.setOperationStyle(0);
            importData.setParentId("_toolbar_");
            importData.setName(ResManager.getLocaleString(ResManager.loadKDString("导入数据", "EntityMetaHelper_33", "macc-faf-common"), "EntityMetaHelper_33", "macc-faf-common"));
            items.add(importData);

            List<DropdownItem> dropdownItems = importData.getDropdownItems();
            // Comma-delimited status list, with leading and trailing commas, shared by all four
            // dropdown items.
            String dropdownVisible=",init,new,edit,view,submit,audit,";

            // Each dropdown operationKey (importdetails, exportlist, exportlist_expt,
            // exportdetails) matches an operation key added to the entity at the end of this
            // method.
            DropdownItem viewImportResult = new DropdownItem();
            viewImportResult.setVisible(dropdownVisible);
            viewImportResult.setTitle(ResManager.getLocaleString(ResManager.loadKDString("查看导入结果", "EntityMetaHelper_34", "macc-faf-common"), "EntityMetaHelper_34", "macc-faf-common"));
            viewImportResult.setOperationKey("importdetails");
            viewImportResult.setIsSwitch(true);
            viewImportResult.setId(getMetaDataId());
            viewImportResult.setKey("importdetails");
            dropdownItems.add(viewImportResult);

            DropdownItem exportListOnImportModel = new DropdownItem();
            exportListOnImportModel.setVisible(dropdownVisible);
            exportListOnImportModel.setTitle(ResManager.getLocaleString(ResManager.loadKDString("导出数据（按导入模板）", "EntityMetaHelper_35", "macc-faf-common"), "EntityMetaHelper_35", "macc-faf-common"));
            exportListOnImportModel.setOperationKey("exportlist");
            exportListOnImportModel.setIsSwitch(true);
            exportListOnImportModel.setId(getMetaDataId());
            exportListOnImportModel.setKey("exportdata");
            dropdownItems.add(exportListOnImportModel);

            DropdownItem exportListOnExportModel = new DropdownItem();
            exportListOnExportModel.setVisible(dropdownVisible);
            exportListOnExportModel.setTitle(ResManager.getLocaleString(ResManager.loadKDString("导出数据（按导出模板）", "EntityMetaHelper_36", "macc-faf-common"), "EntityMetaHelper_36", "macc-faf-common"));
            exportListOnExportModel.setOperationKey("exportlist_expt");
            exportListOnExportModel.setIsSwitch(true);
            exportListOnExportModel.setId(getMetaDataId());
            exportListOnExportModel.setKey("exportdata_expt");
            dropdownItems.add(exportListOnExportModel);

            DropdownItem viewExportResult = new DropdownItem();
            viewExportResult.setVisible(dropdownVisible);
            viewExportResult.setTitle(ResManager.getLocaleString(ResManager.loadKDString("查看导出结果", "EntityMetaHelper_37", "macc-faf-common"), "EntityMetaHelper_37", "macc-faf-common"));
            viewExportResult.setOperationKey("exportdetails"); // 特殊，实际是exportdetails
            viewExportResult.setIsSwitch(true);
            viewExportResult.setId(getMetaDataId());
            viewExportResult.setKey("exportlog");
            dropdownItems.add(viewExportResult);

            // The remaining toolbar buttons take indexes 1 to 4, after the import button at the
            // default index.
            BarItemAp viewData = new BarItemAp();
            viewData.setId(getMetaDataId());
            viewData.setKey("viewdata");
            viewData.setOperationStyle(0);
            viewData.setIndex(1);
            viewData.setParentId("_toolbar_");
            viewData.setName(ResManager.getLocaleString(ResManager.loadKDString("查看数据", "EntityMetaHelper_38", "macc-faf-common"), "EntityMetaHelper_38", "macc-faf-common"));
            items.add(viewData);

            BarItemAp delete = new BarItemAp();
            delete.setId(getMetaDataId());
            delete.setKey("delete");
            delete.setOperationStyle(0);
            delete.setIndex(2);
            delete.setParentId("_toolbar_");
            delete.setName(ResManager.getLocaleString(ResManager.loadKDString("删除", "EntityMetaHelper_39", "macc-faf-common"), "EntityMetaHelper_39", "macc-faf-common"));
            items.add(delete);

            BarItemAp refresh = new BarItemAp();
            refresh.setOperationKey("refresh");
            refresh.setId(getMetaDataId());
            refresh.setKey("refresh");
            refresh.setOperationStyle(0);
            refresh.setIndex(3);
            refresh.setParentId("_toolbar_");
            refresh.setName(ResManager.getLocaleString(ResManager.loadKDString("刷新", "EntityMetaHelper_40", "macc-faf-common"), "EntityMetaHelper_40", "macc-faf-common"));
            items.add(refresh);

            BarItemAp close = new BarItemAp();
            close.setOperationKey("btn_close");
            close.setId(getMetaDataId());
            close.setKey("btn_close");
            close.setOperationStyle(0);
            close.setIndex(4);
            close.setParentId("_toolbar_");
            close.setName(ResManager.getLocaleString(ResManager.loadKDString("退出", "EntityMetaHelper_41", "macc-faf-common"), "EntityMetaHelper_41", "macc-faf-common"));
            items.add(close);

            CardRowPanelAp cardRowPanelAp = new CardRowPanelAp();
            cardRowPanelAp.setId(EntityMetaHelper.getMetaDataId());
            cardRowPanelAp.setName(ResManager.getLocaleString(ResManager.loadKDString("卡片", "EntityMetaHelper_42", "macc-faf-common"), "EntityMetaHelper_42", "macc-faf-common"));
            cardRowPanelAp.setKey("cardviewrow");
            cardRowPanelAp.setParentId("cardview");
            items.add(cardRowPanelAp);

            //开始加列表列
            ListColumnAp orderColumn = new ListColumnAp();
            // Three fixed columns come first: sequence at the default index, import batch at 1 and
            // creation time at 2. That is why dimension columns start at index 3.
            orderColumn.setColumnOrderAndFilter("1");
            orderColumn.setSeqColumnType("EntitySeq");
            orderColumn.setId(getMetaDataId());
            orderColumn.setKey("listcolumnap");
            orderColumn.setOrder("NotOrder");
            orderColumn.setParentId("gridview");
            orderColumn.setListFieldId("fseq");
            orderColumn.setName(ResManager.getLocaleString(ResManager.loadKDString("序号", "EntityMetaHelper_43", "macc-faf-common"), "EntityMetaHelper_43", "macc-faf-common"));
            items.add(orderColumn);

            ListColumnAp importBatchColumn = new ListColumnAp();
            importBatchColumn.setColumnOrderAndFilter("1");
            importBatchColumn.setSeqColumnType("NotSeq");
            importBatchColumn.setId(getMetaDataId());
            importBatchColumn.setKey("listcolumnap2");
            importBatchColumn.setOrder("NotOrder");
            importBatchColumn.setIndex(1);
            importBatchColumn.setParentId("gridview");
            importBatchColumn.setListFieldId("importbatch");
            importBatchColumn.setName(ResManager.getLocaleString(ResManager.loadKDString("导入批次号", "EntityMetaHelper_44", "macc-faf-common"), "EntityMetaHelper_44", "macc-faf-common"));
            items.add(importBatchColumn);

            DateListColumnAp createTimeDateListColumn = new DateListColumnAp();
            createTimeDateListColumn.setColumnOrderAndFilter("1");
            createTimeDateListColumn.setSeqColumnType("NotSeq");
            createTimeDateListColumn.setId(getMetaDataId());
            createTimeDateListColumn.setKey("datelistcolumnap");
            createTimeDateListColumn.setOrder("NotOrder");
            createTimeDateListColumn.setIndex(2);
            createTimeDateListColumn.setParentId("gridview");
            createTimeDateListColumn.setListFieldId("createtime");
            createTimeDateListColumn.setName(ResManager.getLocaleString(ResManager.loadKDString("创建时间", "EntityMetaHelper_45", "macc-faf-common"), "EntityMetaHelper_45", "macc-faf-common"));
            items.add(createTimeDateListColumn);

            // Filled by the dimension and measure loops and read by the field-rule loop and the
            // filters further down. orgNumber keeps the last dimension whose necessity code is
            // ORG.
            List<EntityItem<?>> entityMetaItemList = entityMeta.getItems();
            String orgNumber = null;
            List<String> necessityDimensionList=new ArrayList<>(3);
            List<String> ordinaryDimensionList=new ArrayList<>(3);
            // Running column index shared by dimension and measure columns. It also forms the
            // dimension column keys, for example listcolumnap3, then listcolumnap4.
            int nextColumnIndex = 3;
            DynamicObjectCollection dimCol = analysisModel.getDynamicObjectCollection("dimension_entry");
            if (dimCol != null && !dimCol.isEmpty()) {
                for (DynamicObject dimensionRow : dimCol) {
                    DynamicObject dimension = dimensionRow.getDynamicObject("dimension");
                    if (dimension == null) {
                        continue;
                    }
                    // field_number_tag holds comma-separated sub-field numbers; an empty value
                    // means the dimension itself becomes one column.
                    String fieldNumbers = dimensionRow.getString("field_number_tag");
                    String[] fieldNumberArr = StringUtils.isNotEmpty(fieldNumbers) ? fieldNumbers.split(",") : null;
                    String dimensionType = dimension.getString("dimensiontype");
                    // Base-data, assistant-data and period dimensions without tags are skipped
                    // completely. They get no column and no ref props, stay out of the necessity
                    // and ordinary lists and orgNumber, and so are not touched by the field-rule
                    // loop.
                    if (fieldNumberArr == null
                            && (DimensionTypeEnum.DATABASE.getCodeString().equals(dimensionType)
                            || DimensionTypeEnum.ASSISTANTDATA.getCodeString().equals(dimensionType)
                            || DimensionTypeEnum.PERIOD.getCodeString().equals(dimensionType))) {
                        // 基础及辅助资料直接显示基础页面就行，不显示多级标签
                        continue;
                    }
                    MainEntityType dataEntityType = null;
                    String entityNumber = null;
                    // Entity used to resolve tag display names: the dimension's source entity for
                    // base-data and period types, the assistant-data detail entity for assistant
                    // data, and none for other types.
                    if (DimensionTypeEnum.DATABASE.getCodeString().equals(dimensionType) || DimensionTypeEnum.PERIOD.getCodeString().equals(dimensionType)) {
                        entityNumber = dimension.getString("dimensionsource_id");
                    } else if (DimensionTypeEnum.ASSISTANTDATA.getCodeString().equals(dimensionType)) {
                        entityNumber = "bos_assistantdata_detail";
                    }
                    if (entityNumber != null) {
                        dataEntityType = EntityMetadataCache.getDataEntityType(entityNumber);
                    }
                    OrmLocaleValue dimensionName = (OrmLocaleValue) dimension.get("name");
                    logger.info(String.format("EntityMetaHelper constructMetadataList dimension OrmLocaleName : %s",JSON.toJSONString(dimensionName)));
                    LocaleString nameLocaleStr = EntityMetaHelper.buildLocaleStringByLocaleValue(dimensionName);
                    // The lower-cased number serves both as the column field id and as the key
                    // compared with entity field keys in the later loops.
                    String number = dimension.getString("number").toLowerCase();

                    // Any non-empty necessity code marks the dimension as required. The ORG code
                    // also records it as the organization dimension used by the org filter.
                    String necessityDim = dimensionRow.getString("necessity_dim");
                    if(necessityDim!=null&&!necessityDim.isEmpty()){
                        necessityDimensionList.add(number);
                        if(DimensionNecessityEnum.ORG.getCode().equals(necessityDim)){
                            orgNumber=number;
                        }
                    }else{
                        ordinaryDimensionList.add(number);
                    }

                    // With no tags, the loop runs once with a null field number and adds a column
                    // for the dimension itself; with tags, it runs once per tag.
                    int size = fieldNumberArr == null ? 1 : fieldNumberArr.length;
                    List<String> refProps = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        String fieldNumber = fieldNumberArr == null ? null : fieldNumberArr[i];  // 一级字段
                        // For dimension customer with tags "name,group.number", only customer.name
                        // gets a column, and only "name" reaches refProps.
                        if (fieldNumber != null && fieldNumber.contains(".")) {
                            continue;  // 多级字段不加列
                        }
                        ListColumnAp dimensionListColumn = new ListColumnAp();
                        dimensionListColumn.setColumnOrderAndFilter("3");
                        dimensionListColumn.setSeqColumnType("NotSeq");
                        dimensionListColumn.setId(getMetaDataId());
                        dimensionListColumn.setKey("listcolumnap" + nextColumnIndex);
                        dimensionListColumn.setOrder("NotOrder");
                        dimensionListColumn.setIndex(nextColumnIndex);
                        dimensionListColumn.setParentId("gridview");
                        if (fieldNumber == null) {
                            dimensionListColumn.setListFieldId(number);
                            dimensionListColumn.setName(nameLocaleStr);
                        } else {
                            // The column shows the referenced sub-field through a dotted field id
                            // such as customer.name.
                            String showFieldNumber = number + "." + fieldNumber;
                            dimensionListColumn.setListFieldId(showFieldNumber);
                            // The column name is set only when the tag resolves to a property;
                            // otherwise the column is still added, without a name.
                            if (dataEntityType != null) {
                                DynamicProperty property = dataEntityType.getProperty(fieldNumber);
                                if (property != null) {
                                    LocaleString currentDisplayName = property.getDisplayName();
                                    // A resolved property with no display name drops the whole
                                    // column: the index does not advance and the tag is not added
                                    // to refProps.
                                    if (currentDisplayName == null) {
                                        continue;
                                    }
                                    // Each language slot joins the dimension name and the
                                    // sub-field display name with a dot, for example
                                    // "Customer.Name".
                                    LocaleString showFieldLocaleStr = EntityMetaHelper.buildLocaleStringByField(dimensionName.getLocaleValue() + "." + currentDisplayName.getLocaleValue()
                                            , dimensionName.getLocaleValue_zh_CN() + "." + currentDisplayName.getLocaleValue_zh_CN()
                                            , dimensionName.getLocaleValue_en() + "." + currentDisplayName.getLocaleValue_en()
                                            , dimensionName.getLocaleValue_zh_TW() + "." + currentDisplayName.getLocaleValue_zh_TW()
                                            , dimensionName.getItem(LanguageGLang) + "." + currentDisplayName.getItem(LanguageGLang));
                                    dimensionListColumn.setName(showFieldLocaleStr);
                                }
                            }
                        }
                        items.add(dimensionListColumn);
                        nextColumnIndex++;
                        // refProps collects the single-level tags that received a column; for an
                        // untagged dimension it receives the null field number.
                        refProps.add(fieldNumber);
                    }


                    // Adds the collected tags as reference properties of the entity field whose
                    // key equals the dimension number; only the first matching BasedataField is
                    // changed.
                    for (EntityItem<?> entityItem : entityMetaItemList) {
                        if (entityItem instanceof BasedataField) {
                            BasedataField basedataField = (BasedataField) entityItem;
                            if (number.equals(basedataField.getKey())) {
                                List<RefProp> currentRefPropList = basedataField.getRefProps();
                                // Names already present are removed first so ref props stay
                                // unique. For example, existing [number, name] with tags [name,
                                // group] adds only group.
                                for (int i = 0; i < currentRefPropList.size(); i++) {
                                    String currentPropName = currentRefPropList.get(i).getName();
                                    refProps.remove(currentPropName);  //只添加新字段
                                }
                                for (String refPropName : refProps) {
                                    RefProp refProp = new RefProp(refPropName);
                                    currentRefPropList.add(refProp);
                                }
                                break;
                            }
                        }
                    }
                }

            }

            List<String> calculationMeasureList=new ArrayList<>(1);
            List<String> ordinaryMeasureList=new ArrayList<>(2);

            // The first measure column key is decimallistcolumnap, then decimallistcolumnap1,
            // decimallistcolumnap2 and so on. The column index continues from the dimension
            // columns.
            int nextMeasureMark = 0;
            DynamicObjectCollection measureCol = analysisModel.getDynamicObjectCollection("measure_entry");
            if (measureCol != null && !measureCol.isEmpty()) {
                for (DynamicObject measureRow : measureCol) {
                    DynamicObject measure = measureRow.getDynamicObject("measure");
                    if (measure == null) {
                        continue;
                    }
                    OrmLocaleValue measureName = (OrmLocaleValue) measure.get("name");
                    logger.info(String.format("EntityMetaHelper constructMetadataList measure OrmLocaleName : %s",JSON.toJSONString(measureName)));
                    String number = measure.getString("number").toLowerCase();
                    String measureType = measure.getString("measuretype");
                    // Calculation measures get no column and are later made non-importable.
                    // Ordinary measures are recorded and get a column. Any other measure type gets
                    // a column but no field rule.
                    if(measureType.equals(String.valueOf(MeasureTypeEnum.CALCULATION.getCode()))){
                        calculationMeasureList.add(number);
                        continue;
                    }
                    if(measureType.equals(String.valueOf(MeasureTypeEnum.ORDINARY.getCode()))){
                        ordinaryMeasureList.add(number);
                    }

                    DecimalListColumnAp decimalListColumn = new DecimalListColumnAp();
                    decimalListColumn.setColumnOrderAndFilter("3");
                    decimalListColumn.setSeqColumnType("NotSeq");
                    decimalListColumn.setId(getMetaDataId());
                    // After dimension columns at indexes 3 and 4, the first measure becomes
                    // decimallistcolumnap at index 5 and the second decimallistcolumnap1 at index
                    // 6.
                    decimalListColumn.setKey("decimallistcolumnap" + (nextMeasureMark != 0 ? nextMeasureMark : ""));
                    decimalListColumn.setOrder("NotOrder");
                    decimalListColumn.setIndex(nextColumnIndex);
                    decimalListColumn.setParentId("gridview");
                    decimalListColumn.setListFieldId(number);
                    decimalListColumn.setName(EntityMetaHelper.buildLocaleStringByLocaleValue(measureName));
                    items.add(decimalListColumn);
                    nextMeasureMark++;
                    nextColumnIndex++;
                }
            }


            // Fields listed here are made optional and excluded from both import and export.
            List<String> backGroundColumnList= Arrays.asList("operationstatus","datastatus","del","collectstatus","situationtype","offstatus","createtime","id",
                    "summaryid","sourceformid","sourcebillid","execlogid","subexeclogid","execparentbillid",
                    "createstamp","dimhash");  // 特殊字段处理
            // Sets import rules on each entity field, and the first matching rule wins:
            // createtime, for instance, is handled as a background column before any dimension
            // check. Fields matching no rule keep their existing settings.
            for (EntityItem<?> entityItem : entityMetaItemList) {
                if (!(entityItem instanceof Field)) {
                    continue;
                }
                Field<?> field = (Field<?>) entityItem;
                Features features = field.getFeatures();
                String key = entityItem.getKey().toLowerCase();
                // importbatch is always required, and when it is a text field its default becomes
                // a single space.
                if ("importbatch".equals(key)) {
                    if (field instanceof TextField) {   //string to单行文本
                        TextField textField = (TextField) field;
                        textField.setDefValue(" ");
                    }
                    field.setMustInput(true);
                    continue;
                }
                if (backGroundColumnList.contains(key)) {
                    field.setMustInput(false);
                    features.setImportable(false);
                    features.setExportable(false);
                    continue;
                }
                if (necessityDimensionList.contains(key)) {
                    field.setMustInput(true);
                    continue;
                }
                if (ordinaryDimensionList.contains(key)||ordinaryMeasureList.contains(key)) {
                    field.setMustInput(false);
                    continue;
                }
                if (calculationMeasureList.contains(key)) {
                    field.setMustInput(false);
                    features.setImportable(false);
                    continue;
                }
            }

            //快捷过滤
            FilterColumnAp importBatch = new FilterColumnAp();
            // Quick search on the import batch field.
            importBatch.setFieldName("importbatch");
            importBatch.setId(getMetaDataId());
            importBatch.setKey("filtercolumnap");
            importBatch.setParentId("fastsearchgridview");
            importBatch.setName(ResManager.getLocaleString(ResManager.loadKDString("导入批次号", "EntityMetaHelper_44", "macc-faf-common"), "EntityMetaHelper_44", "macc-faf-common"));
            items.add(importBatch);

            // Organization filter on the name of the recorded ORG dimension, with a fixed base
            // entity id; orgNumber comes from the dimension loop above.
            CommonBaseDataFilterColumnAp orgBaseDataFilter = new CommonBaseDataFilterColumnAp();
            orgBaseDataFilter.setType("text");
            orgBaseDataFilter.setMulti(false);
            orgBaseDataFilter.setId(getMetaDataId());
            orgBaseDataFilter.setName(ResManager.getLocaleString(ResManager.loadKDString("组织", "EntityMetaHelper_46", "macc-faf-common"), "EntityMetaHelper_46", "macc-faf-common"));
            orgBaseDataFilter.setFieldName(orgNumber + ".name");
            orgBaseDataFilter.setKey("commonbasedatafiltercolumnap");
            orgBaseDataFilter.setParentId("filtergridview");
            orgBaseDataFilter.setBaseEntityId("73f9bf0200001dac");
            items.add(orgBaseDataFilter);

            // Loads the model's necessity dimensions keyed by necessity, returning each dimension
            // object unchanged, and picks the PERIOD entry.
            DynamicObject periodDimension = DimensionDyUtil.loopDoDimensionNecessity(analysisModel.getLong("id"), dimension -> dimension).get(DimensionNecessityEnum.PERIOD);
            DimensionTypeEnum dimensionType = DimensionTypeEnum.getEnum(periodDimension.getString("dimensiontype"));
            // A required period filter is added only when the period dimension is base data whose
            // source entity number is bd_period; any other period setup gets no period filter.
            if (DimensionTypeEnum.DATABASE == dimensionType && "bd_period".equals(periodDimension.getDynamicObject("dimensionsource").getString("number"))) {
                CommonBaseDataFilterColumnAp periodBaseDataFilter = new CommonBaseDataFilterColumnAp();
                periodBaseDataFilter.setType("text");
                periodBaseDataFilter.setMulti(false);
                periodBaseDataFilter.setId(getMetaDataId());
                periodBaseDataFilter.setName(ResManager.getLocaleString(ResManager.loadKDString("期间", "EntityMetaHelper_51", "macc-faf-common"), "EntityMetaHelper_51", "macc-faf-common"));
                periodBaseDataFilter.setFieldName(periodDimension.getString("number").toLowerCase() + ".name");
                periodBaseDataFilter.setKey("periodcommonbasedatafiltercolumnap");
                periodBaseDataFilter.setParentId("filtergridview");
                periodBaseDataFilter.setBaseEntityId("827b2b290000d5ac");
                periodBaseDataFilter.setMustInput(true);
                items.add(periodBaseDataFilter);
            }

            // Creation-time date filter at index 1 of the common filter view, after the
            // organization filter.
            CommonDateFilterColumnAp createTimeDateFilter = new CommonDateFilterColumnAp();
            createTimeDateFilter.setType("datetime");
            createTimeDateFilter.setMulti(false);
            createTimeDateFilter.setId(getMetaDataId());
            createTimeDateFilter.setIndex(1);
            createTimeDateFilter.setName(ResManager.getLocaleString(ResManager.loadKDString("创建时间", "EntityMetaHelper_45", "macc-faf-common"), "EntityMetaHelper_45", "macc-faf-common"));
            createTimeDateFilter.setFieldName("createtime");
            createTimeDateFilter.setKey("commondatefiltercolumnap");
            createTimeDateFilter.setCustom(true);
            createTimeDateFilter.setParentId("filtergridview");
            items.add(createTimeDateFilter);

            //构造方案过滤
            if(!CollectionUtils.isEmpty(dimCol)) {
                // Scheme filters are built only when the model has dimension rows. First, the
                // source entity numbers of base-data dimensions plus the assistant-data detail
                // entity are collected, so that one query fetches every needed metadata id.
                Set<String> baseEntityNumbers = dimCol.stream()
                        .filter(dimEntry -> dimEntry.getDynamicObject("dimension") != null)
                        .filter(dimEntry -> DimensionTypeEnum.DATABASE == DimensionTypeEnum.getEnum(dimEntry.getDynamicObject("dimension").getString("dimensiontype")))
                        .map(dimEntry -> dimEntry.getDynamicObject("dimension").getDynamicObject("dimensionsource").getString("number"))
                        .collect(Collectors.toSet());
                baseEntityNumbers.add("bos_assistantdata_detail");

                // Maps each entity number to its metadata id. A number absent from the query
                // result gives a null base entity id in the loop below.
                Map<String, String> baseEntityNumberIdMap = QueryServiceHelper.query("bos_entitymeta", "id,number",
                        new QFilter("number", "in", baseEntityNumbers).toArray()).stream().collect(Collectors.toMap(dy -> dy.getString("number"), dy -> dy.getString("id")));
                for(DynamicObject dimEntry: dimCol) {
                    DynamicObject dimension = dimEntry.getDynamicObject("dimension");
                    if (dimension == null) {
                        continue;
                    }
                    DimensionTypeEnum dimensionTypeEnum = DimensionTypeEnum.getEnum(dimension.getString("dimensiontype"));
                    String dimensionNumber = dimension.getString("number").toLowerCase();
                    // One scheme filter per dimension row that has a dimension, with its control
                    // type chosen by dimension type.
                    switch (dimensionTypeEnum) {
                        case DATABASE: {
                            SchemeBaseDataFilterColumnAp baseDataSchemeFilter = new SchemeBaseDataFilterColumnAp();
                            baseDataSchemeFilter.setId(getMetaDataId());
                            // Scheme filter names use the dimension name read as a single string,
                            // not per-language values.
                            baseDataSchemeFilter.setName(new LocaleString(dimension.getString("name")));
                            baseDataSchemeFilter.setFieldName(dimensionNumber + ".name");
                            // Every scheme filter key is schemebasedata plus the lower-cased
                            // dimension number, for example schemebasedatacustomer.
                            baseDataSchemeFilter.setKey("schemebasedata" + dimensionNumber);
                            baseDataSchemeFilter.setParentId("schemefilterview");
                            baseDataSchemeFilter.setBaseEntityId(baseEntityNumberIdMap.get(dimension.getDynamicObject("dimensionsource").getString("number")));
                            items.add(baseDataSchemeFilter);
                            break;
                        }
                        case ASSISTANTDATA: {
                            SchemeBaseDataFilterColumnAp assistantDataSchemeFilter = new SchemeBaseDataFilterColumnAp();
                            assistantDataSchemeFilter.setId(getMetaDataId());
                            assistantDataSchemeFilter.setName(new LocaleString(dimension.getString("name")));
                            assistantDataSchemeFilter.setFieldName(dimensionNumber + ".name");
                            assistantDataSchemeFilter.setKey("schemebasedata" + dimensionNumber);
                            assistantDataSchemeFilter.setParentId("schemefilterview");
                            assistantDataSchemeFilter.setBaseEntityId(baseEntityNumberIdMap.get("bos_assistantdata_detail"));
                            items.add(assistantDataSchemeFilter);
                            break;
                        }
                        case DENUMS: {
                            // Enum dimensions become a combo filter. Items are numbered 0, 1, 2 in
                            // row order, each with the row's title as caption and its value as
                            // stored value.
                            DynamicObjectCollection enums = dimension.getDynamicObjectCollection("entryentityenums");
                            List<ComboItem> comboItems = new ArrayList<>(enums.size());
                            int i = 0;
                            for(DynamicObject  enumDimension : enums) {
                                comboItems.add(new ComboItem(i, new LocaleString(enumDimension.getString("title")), enumDimension.getString("value")));
                                i++;
                            }

                            SchemeComboFilterColumnAp enumSchemeFilter = new SchemeComboFilterColumnAp();
                            enumSchemeFilter.setId(getMetaDataId());
                            enumSchemeFilter.setName(new LocaleString(dimension.getString("name")));
                            enumSchemeFilter.setFieldName(dimensionNumber);
                            enumSchemeFilter.setKey("schemebasedata"+dimensionNumber);
                            enumSchemeFilter.setParentId("schemefilterview");
                            enumSchemeFilter.setComboItems(comboItems);
                            items.add(enumSchemeFilter);
                            break;
                        }
                        // Any other dimension type gets a plain scheme filter on the dimension
                        // field itself.
                        default: {
                            SchemeFilterColumnAp schemeFilter = new SchemeFilterColumnAp();
                            schemeFilter.setId(getMetaDataId());
                            schemeFilter.setName(new LocaleString(dimension.getString("name")));
                            schemeFilter.setFieldName(dimensionNumber);
                            schemeFilter.setKey("schemebasedata" + dimensionNumber);
                            schemeFilter.setParentId("schemefilterview");
                            items.add(schemeFilter);
                            break;
                        }
                    }

                }

            }

            // The creation-time scheme filter is added even when the model has no dimensions.
            SchemeFilterColumnAp createTimeSchemeFilter = new SchemeFilterColumnAp();
            createTimeSchemeFilter.setFieldName("createtime");
            createTimeSchemeFilter.setId(getMetaDataId());
            createTimeSchemeFilter.setKey("schemefiltercolumnap");
            createTimeSchemeFilter.setIndex(2);
            createTimeSchemeFilter.setParentId("schemefilterview");
            createTimeSchemeFilter.setName(ResManager.getLocaleString(ResManager.loadKDString("创建时间", "EntityMetaHelper_45", "macc-faf-common"), "EntityMetaHelper_45", "macc-faf-common"));
            items.add(createTimeSchemeFilter);

        }

        // From here on the code runs for any root type, including when the list-view branch was
        // skipped.
        MainEntity rootEntity = entityMeta.getRootEntity();
        BusinessControl businessControl = new BusinessControl();
        // 启用导入
        businessControl.setEnableImport(true);
        // 启用轻分析
        businessControl.setQingAnalysis(true);
        rootEntity.setBusinessControl(businessControl);

        // 把分析模型的id存到customProperties
        Map<String, Object> customProperties = rootEntity.getCustomProperties();
        // A null custom-property map is replaced by a new map attached to the root entity before
        // the model id is stored.
        if (customProperties == null) {
            customProperties=new HashMap<>(1);
            rootEntity.setCustomProperties(customProperties);
        }
        customProperties.put("analysis_model",analysisModel.get("id"));


        // All existing operations are removed, so the entity ends with exactly the nine operations
        // added below.
        List<Operation> operationList=rootEntity.getOperations();
        operationList.clear();

        // These operation keys are the targets of the operationKey values set on the toolbar
        // buttons and dropdown items above.
        Operation exportDataOnImportModelOperation = new Operation();
        exportDataOnImportModelOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("导出数据（按导入模板）", "EntityMetaHelper_35", "macc-faf-common"), "EntityMetaHelper_35", "macc-faf-common"));
        exportDataOnImportModelOperation.setOperationType("exportlist");
        exportDataOnImportModelOperation.setId(getMetaDataId());
        exportDataOnImportModelOperation.setKey("exportlist");
        operationList.add(exportDataOnImportModelOperation);

        Operation importDataOperation=new Operation();
        importDataOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("导入数据", "EntityMetaHelper_33", "macc-faf-common"), "EntityMetaHelper_33", "macc-faf-common"));
        importDataOperation.setOperationType("importdata");
        importDataOperation.setId(getMetaDataId());
        importDataOperation.setKey("importdata");
        ImportParameter importParameter=new ImportParameter();
        String pluginDescription = ResManager.loadKDString("在导入数据完毕后调用汇总计算的插件", "EntityMetaHelper_25","macc-faf-common");
        // Plugins are given as JSON array text holding one enabled plugin class, with the
        // localized description spliced into the text.
        importParameter.setPlugins("[{\"FPK\":\"\",\"Type\":0,\"Description\":\""+pluginDescription
                +"\",\"RowKey\":0,\"ClassName\":\"kd.macc.faf.system.FAFAfterSuccessfulImportDataFormPlugin\","
                +"\"DisplayName\":\"\",\"Enabled\":true,\"BizAppId\":\"\",\"Inherit\":false}]");
        importDataOperation.setParameter(importParameter);
        operationList.add(importDataOperation);

        Operation deleteOperation = new Operation();
        // The delete operation carries the operation key "next" and list delete scope "seldata",
        // plus its own delete plugin.
        DelParameter delParameter = new DelParameter();
        delParameter.setOperationKey("next");
        delParameter.setListDelScope("seldata");
        deleteOperation.setParameter(delParameter);
        deleteOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("删除", "EntityMetaHelper_39", "macc-faf-common"), "EntityMetaHelper_39", "macc-faf-common"));
        deleteOperation.setOperationType("delete");
        deleteOperation.setId(getMetaDataId());
        deleteOperation.setKey("delete");
        Plugin deletePlugin = new Plugin();
        deletePlugin.setDescription(ResManager.getLocaleString(ResManager.loadKDString("删除导入数据校验", "EntityMetaHelper_47", "macc-faf-common"), "EntityMetaHelper_47", "macc-faf-common").toString());
        deletePlugin.setClassName("kd.macc.faf.system.opplugin.FAFImportDataDeleteOp");
        deletePlugin.setEnabled(true);
        deleteOperation.getPlugins().add(deletePlugin);
        operationList.add(deleteOperation);

        Operation refreshOperation = new Operation();
        refreshOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("刷新", "EntityMetaHelper_40", "macc-faf-common"), "EntityMetaHelper_40", "macc-faf-common"));
        refreshOperation.setOperationType("refresh");
        refreshOperation.setId(getMetaDataId());
        refreshOperation.setKey("refresh");
        operationList.add(refreshOperation);

        Operation viewImportResultOperation = new Operation();
        viewImportResultOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("查看导入结果", "EntityMetaHelper_34", "macc-faf-common"), "EntityMetaHelper_34", "macc-faf-common"));
        viewImportResultOperation.setOperationType("importdetails");
        viewImportResultOperation.setId(getMetaDataId());
        viewImportResultOperation.setKey("importdetails");
        operationList.add(viewImportResultOperation);

        Operation viewExportResultOperation = new Operation();
        viewExportResultOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("查看导出结果", "EntityMetaHelper_37", "macc-faf-common"), "EntityMetaHelper_37", "macc-faf-common"));
        viewExportResultOperation.setOperationType("exportdetails");
        viewExportResultOperation.setId(getMetaDataId());
        viewExportResultOperation.setKey("exportdetails");
        operationList.add(viewExportResultOperation);

        Operation exportDataOnExportModelOperation = new Operation();
        exportDataOnExportModelOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("导出数据（按导出模板）", "EntityMetaHelper_36", "macc-faf-common"), "EntityMetaHelper_36", "macc-faf-common"));
        exportDataOnExportModelOperation.setOperationType("exportlist_expt");
        exportDataOnExportModelOperation.setId(getMetaDataId());
        exportDataOnExportModelOperation.setKey("exportlist_expt");
        operationList.add(exportDataOnExportModelOperation);

        Operation closeOperation = new Operation();
        closeOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("关闭页面", "EntityMetaHelper_48", "macc-faf-common"), "EntityMetaHelper_48", "macc-faf-common"));
        closeOperation.setOperationType("close");
        closeOperation.setId(getMetaDataId());
        closeOperation.setKey("btn_close");
        operationList.add(closeOperation);

        // Save gets a new plugin list holding only the save plugin, and an after-operation setting
        // of "default".
        Operation saveOperation = new Operation();
        saveOperation.setName(ResManager.getLocaleString(ResManager.loadKDString("保存", "EntityMetaHelper_49", "macc-faf-common"), "EntityMetaHelper_49", "macc-faf-common"));
        saveOperation.setOperationType("save");
        saveOperation.setId(getMetaDataId());
        saveOperation.setKey("save");

        List<Plugin> plugins = new ArrayList<>(1);
        Plugin saveOpPlugin = new Plugin();
        saveOpPlugin.setDescription(ResManager.getLocaleString(ResManager.loadKDString("保存前置插件", "EntityMetaHelper_50", "macc-faf-common"), "EntityMetaHelper_50", "macc-faf-common").toString());
        saveOpPlugin.setClassName("kd.macc.faf.system.opplugin.FAFAnalysisImportSaveOp");
        saveOpPlugin.setEnabled(true);
        plugins.add(saveOpPlugin);
        saveOperation.setPlugins(plugins);

        SaveParameter saveParameter = new SaveParameter();
        saveParameter.setAfterOperation("default");
        saveOperation.setParameter(saveParameter);
        operationList.add(saveOperation);

    }



    /**
     * Generates a new long id from the ID service and encodes it with Base39Coder.
     * constructMetadataList calls it once for each control, column, filter and operation that
     * needs a generated id.
     */
    public static String getMetaDataId(){
        return Base39Coder.toString(IDService.get().genLongId());
    }


    /**
     * Copies the default, zh_CN, en, zh_TW and GLang values of an OrmLocaleValue into a new
     * LocaleString; other languages the value may hold are not copied.
     */
    private static LocaleString buildLocaleStringByLocaleValue(OrmLocaleValue localeValue){
        LocaleString result = new LocaleString();
        result.setLocaleValue(localeValue.getLocaleValue());
        result.setLocaleValue_zh_CN(localeValue.getLocaleValue_zh_CN());
        result.setLocaleValue_en(localeValue.getLocaleValue_en());
        result.setLocaleValue_zh_TW(localeValue.getLocaleValue_zh_TW());
        result.setItem(LanguageGLang, localeValue.getItem(LanguageGLang));
        return result;
    }



    /**
     * Builds a LocaleString from five already-resolved texts, taken in the order default, zh_CN,
     * en, zh_TW, GLang.
     */
    private static LocaleString buildLocaleStringByField(String val,String val_zh_CN
            ,String val_en,String val_zh_TW,String gLang){
        LocaleString result = new LocaleString();
        result.setLocaleValue(val);
        result.setLocaleValue_zh_CN(val_zh_CN);
        result.setLocaleValue_en(val_en);
        result.setLocaleValue_zh_TW(val_zh_TW);
        result.setItem(LanguageGLang, gLang);
        return result;
    }
}
