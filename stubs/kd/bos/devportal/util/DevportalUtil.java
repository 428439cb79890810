// Stand-in for the kd.bos platform: deletes a page and what DesignerData recorded for it.
package kd.bos.devportal.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DevportalUtil {
    public static Map<String, Object> deletePage(String formId, String unitId, Boolean isDeleteEntity, String appId, String pageType,
                                                 String nodeType, String formEntity) {
        Map<String, Object> result = new HashMap<>();
        DynamicObject meta = BusinessDataServiceHelper.loadSingle(formId, "bos_entitymeta");
        if (meta == null || meta.get("formmeta") == null) {
            result.put("success", Boolean.FALSE);
            result.put("message", "No page with the id " + formId + ".");
            return result;
        }
        BusinessDataServiceHelper.store("bos_entitymeta").remove(formId);
        BusinessDataServiceHelper.store("bos_entityinfo").remove(meta.getString("number"));
        BusinessDataServiceHelper.store("bos_devportal_unitrelform").values().removeIf(row -> formId.equals(row.getString("form")));
        DB.update(DBRoute.meta, "delete from T_META_FORMDESIGN where FID = ?", formId);
        result.put("success", Boolean.TRUE);
        return result;
    }
}
