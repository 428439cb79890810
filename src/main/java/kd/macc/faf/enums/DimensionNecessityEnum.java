package kd.macc.faf.enums;

/**
 * The dimensions that an analysis model must have, stored as the code in a dimension entry's
 * "necessity_dim". The code is also the dimension's slot in the data tables' composite index.
 */
public enum DimensionNecessityEnum {
    ORG("0"),
    PERIOD("1");

    private final String code;

    DimensionNecessityEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
