package kd.macc.faf.util;

/**
 * Names of an analysis model's data tables.
 */
public class AnalysisModelUtil {

    private static final String ENTITY_PREFIX = "faf_";

    /**
     * The form and entity number of a data table: "cost" gives "faf_cost", whose table is
     * "t_faf_cost".
     */
    public static String buildEntityNumber(String tableNumber) {
        return ENTITY_PREFIX + tableNumber;
    }
}
