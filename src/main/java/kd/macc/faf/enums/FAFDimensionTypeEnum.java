package kd.macc.faf.enums;

/**
 * The kinds of dimension as the table creation tells them apart. It parses the same codes as
 * DimensionTypeEnum.
 */
public enum FAFDimensionTypeEnum {
    DATABASE,
    ASSISTANTDATA,
    DENUMS,
    OTHER,
    DATE,
    PERIOD;

    /**
     * Null for an unknown code.
     */
    public static FAFDimensionTypeEnum getEnum(String code) {
        DimensionTypeEnum type = DimensionTypeEnum.getEnum(code);
        return type == null ? null : valueOf(type.name());
    }
}
