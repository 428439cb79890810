// Stand-in for the kd.bos platform: builds the runtime type of a saved form, or of a platform entity, by its number.
package kd.bos.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.BigIntField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> REGISTERED = new HashMap<>();

    /** Puts in a type built by hand, such as one with entries or flex properties, which the designer save does not make. */
    public static void register(String entityNumber, MainEntityType type) {
        REGISTERED.put(entityNumber, type);
    }

    /** Null for a number that is neither registered, saved nor a platform entity. */
    public static MainEntityType getDataEntityType(String entityNumber) {
        if (REGISTERED.containsKey(entityNumber)) {
            return REGISTERED.get(entityNumber);
        }
        String id = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Entity);
        if (id == null) {
            return null;
        }
        EntityMetadata entityMeta = (EntityMetadata) BusinessDataServiceHelper.loadSingle(id, "bos_entitymeta").get("entitymeta");
        if (entityMeta == null) {
            // For an entity with no saved designer metadata, this stub builds a type with only id,
            // number and name properties, a table name made from the number, and the route "sys".
            // The platform instead builds the type from that entity's own metadata.
            MainEntityType type = new MainEntityType("t_" + entityNumber, "sys", "bos");
            new DynamicProperty(type, "id", "fid", new LocaleString("ID"), Long.class);
            new DynamicProperty(type, "number", "fnumber", new LocaleString("编码"), String.class);
            new DynamicProperty(type, "name", "fname", new LocaleString("名称"), String.class);
            return type;
        }
        MainEntity rootEntity = entityMeta.getRootEntity();
        DynamicObject app = BusinessDataServiceHelper.loadSingle(entityMeta.getBizappId(), "bos_devportal_bizapp");
        MainEntityType type = new MainEntityType(rootEntity.getTableName(), rootEntity.getdbRoute(), app == null ? null : app.getString("number"));
        new DynamicProperty(type, "id", "fid", new LocaleString("ID"), Long.class);
        for (EntityItem<?> item : entityMeta.getItems()) {
            if (item instanceof BasedataField) {
                String baseEntityId = ((BasedataField) item).getBaseEntityId();
                DynamicObject baseEntity = baseEntityId == null ? null : BusinessDataServiceHelper.loadSingle(baseEntityId, "bos_entitymeta");
                new BasedataProp(type, item.getKey(), ((Field<?>) item).getFieldName(), item.getName(), baseEntityId,
                        baseEntity == null ? null : getDataEntityType(baseEntity.getString("number")));
            } else if (item instanceof Field) {
                new DynamicProperty(type, item.getKey(), ((Field<?>) item).getFieldName(), item.getName(), propertyType((Field<?>) item));
            }
        }
        return type;
    }

    private static Class<?> propertyType(Field<?> field) {
        if (field instanceof BigIntField) {
            return Long.class;
        }
        if (field instanceof DecimalField) {
            return BigDecimal.class;
        }
        return field instanceof DateTimeField ? Date.class : String.class;
    }
}
