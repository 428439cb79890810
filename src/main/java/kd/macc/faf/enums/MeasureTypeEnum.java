package kd.macc.faf.enums;

/**
 * The kind of a measure, stored as the code in a measure's "measuretype". A calculation measure
 * is computed, not imported.
 */
public enum MeasureTypeEnum {
    ORDINARY("1"),
    CALCULATION("2");

    private final String code;

    MeasureTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
