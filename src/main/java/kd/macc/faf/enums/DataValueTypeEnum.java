package kd.macc.faf.enums;

/**
 * The kind of value that an entity property holds.
 */
public enum DataValueTypeEnum {
    BaseProp(1),
    TextProp(2),
    IntegerProp(3),
    DecimalProp(4),
    DateProp(5),
    BooleanProp(6),
    OtherProp(9);

    private final int code;

    DataValueTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
