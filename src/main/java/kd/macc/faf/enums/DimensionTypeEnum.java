package kd.macc.faf.enums;

/**
 * The kind of a dimension, stored as the code in a dimension's "dimensiontype".
 */
public enum DimensionTypeEnum {
    DATABASE("1"),
    ASSISTANTDATA("2"),
    DENUMS("3"),
    OTHER("4"),
    DATE("5"),
    PERIOD("6");

    private final String code;

    DimensionTypeEnum(String code) {
        this.code = code;
    }

    public String getCodeString() {
        return code;
    }

    /**
     * Null for an unknown code.
     */
    public static DimensionTypeEnum getEnum(String code) {
        for (DimensionTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
