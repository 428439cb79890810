// Stand-in for the kd.bos platform: reads the metadata that DesignerData stored in bos_entitymeta.
package kd.bos.metadata.dao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MetadataDao {
    public static boolean checkNumber(String number) {
        return getIdByNumber(number, MetaCategory.Form) != null;
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle("bos_entitymeta", new QFilter("number", "=", number).toArray());
        return row == null ? null : row.getString("id");
    }

    /** Gives a copy, as a read from storage does, so that changes stay unsaved until DesignerData saves them. */
    public static Object readMeta(String id, MetaCategory category) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(id, "bos_entitymeta");
        Object meta = row == null ? null : row.get(category == MetaCategory.Entity ? "entitymeta" : "formmeta");
        if (meta == null) {
            throw new KDBizException("No stored " + category + " metadata with the id " + id);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(meta);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }
}
