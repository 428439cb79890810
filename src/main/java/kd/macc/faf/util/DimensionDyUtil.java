package kd.macc.faf.util;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.macc.faf.enums.DimensionNecessityEnum;

/**
 * Helpers over an analysis model's dimensions.
 */
public class DimensionDyUtil {

    /**
     * Applies fn to each dimension of the model that has a necessity, keyed by that necessity. A
     * model that is not found gives an empty map.
     */
    public static <R> Map<DimensionNecessityEnum, R> loopDoDimensionNecessity(Long analysisModelId, Function<DynamicObject, R> fn) {
        Map<DimensionNecessityEnum, R> result = new EnumMap<>(DimensionNecessityEnum.class);
        DynamicObject analysisModel = BusinessDataServiceHelper.loadSingle(analysisModelId, "pa_analysismodel");
        if (analysisModel == null) {
            return result;
        }
        for (DynamicObject dimEntry : analysisModel.getDynamicObjectCollection("dimension_entry")) {
            for (DimensionNecessityEnum necessity : DimensionNecessityEnum.values()) {
                if (necessity.getCode().equals(dimEntry.getString("necessity_dim"))) {
                    result.put(necessity, fn.apply(dimEntry.getDynamicObject("dimension")));
                }
            }
        }
        return result;
    }
}
