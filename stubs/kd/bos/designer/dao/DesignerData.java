// Stand-in for the kd.bos platform: the form designer's save, which stores the metadata and creates or widens the table.
package kd.bos.designer.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.exception.ErrorInfo;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DesignerData {
    /** Takes "formmeta" and "entitymeta"; answers "success", with "errors" when it refuses. */
    public Map<String, Object> save(Map<String, Object> designerData) {
        FormMetadata formMeta = (FormMetadata) designerData.get("formmeta");
        EntityMetadata entityMeta = (EntityMetadata) designerData.get("entitymeta");
        Map<String, Object> result = new HashMap<>();
        ArrayList<ErrorInfo> errors = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        for (EntityItem<?> item : entityMeta.getItems()) {
            if (!keys.add(item.getKey())) {
                errors.add(new ErrorInfo("The key " + item.getKey() + " is used by more than one element."));
            }
        }
        result.put("success", errors.isEmpty());
        if (!errors.isEmpty()) {
            result.put("errors", errors);
            return result;
        }
        MainEntity rootEntity = entityMeta.getRootEntity();
        DB.update(DBRoute.meta, "merge into T_META_FORMDESIGN (FID, FNUMBER) key (FID) values (?, ?)", entityMeta.getId(), entityMeta.getKey());
        DynamicObject meta = new DynamicObject("bos_entitymeta");
        meta.set("id", entityMeta.getId());
        meta.set("number", entityMeta.getKey());
        meta.set("entitymeta", entityMeta);
        meta.set("formmeta", formMeta);
        BusinessDataServiceHelper.store("bos_entitymeta").put(entityMeta.getId(), meta);
        DynamicObject entityInfo = new DynamicObject("bos_entityinfo");
        entityInfo.set("id", entityMeta.getKey());
        entityInfo.set("tablename", rootEntity.getTableName());
        BusinessDataServiceHelper.store("bos_entityinfo").put(entityMeta.getKey(), entityInfo);
        createOrWidenTable(rootEntity, entityMeta);
        return result;
    }

    private static void createOrWidenTable(MainEntity rootEntity, EntityMetadata entityMeta) {
        DBRoute route = DBRoute.of(rootEntity.getdbRoute());
        String table = rootEntity.getTableName();
        Set<String> columns = DB.query(route, "select COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS where upper(TABLE_NAME) = upper(?)",
                new SqlParameter[]{new SqlParameter("table", java.sql.Types.VARCHAR, table)}, rs -> {
                    Set<String> names = new HashSet<>();
                    while (rs.next()) {
                        names.add(rs.getString(1).toLowerCase());
                    }
                    return names;
                });
        if (columns.isEmpty()) {
            DB.execute(route, "create table " + table + " (fid bigint not null primary key)");
        }
        for (EntityItem<?> item : entityMeta.getItems()) {
            if (item instanceof Field && !columns.contains(((Field<?>) item).getFieldName().toLowerCase())) {
                DB.execute(route, "alter table " + table + " add column " + ((Field<?>) item).getFieldName() + " " + columnType((Field<?>) item));
            }
        }
    }

    private static String columnType(Field<?> field) {
        if (field instanceof BasedataField || field instanceof BigIntField) {
            return "bigint";
        }
        if (field instanceof DecimalField) {
            return "decimal(" + Math.max(((DecimalField) field).getPrecision(), 18) + ", 10)";
        }
        if (field instanceof DateTimeField) {
            return "timestamp";
        }
        if (field instanceof TextField && ((TextField) field).getMaxLength() > 0) {
            return "varchar(" + ((TextField) field).getMaxLength() + ")";
        }
        return "varchar(255)";
    }
}
