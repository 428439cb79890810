/*
 * Maps an entity property to a DataValueTypeEnum by testing for basedata first, then the
 * property's Java type in a fixed order, with OtherProp when nothing matches.
 */
package kd.macc.faf.util;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.IBasedataField;
import kd.macc.faf.enums.DataValueTypeEnum;

/**
 * Tells which kind of value a property holds.
 */
public class IDataValueUtil {

    /**
     * BaseProp for a basedata property, else the kind by the property's type; never null.
     */
    public static DataValueTypeEnum getDataType(IDataEntityProperty prop) {
        // Tested before the type, so a basedata property is BaseProp whatever its property type.
        if (prop instanceof IBasedataField) {
            return DataValueTypeEnum.BaseProp;
        }
        Class<?> type = prop.getPropertyType();
        if (type == String.class) {
            return DataValueTypeEnum.TextProp;
        }
        // Boxed and primitive long and int count as integers; other number types such as Double
        // fall through to OtherProp.
        if (type == Long.class || type == Integer.class || type == long.class || type == int.class) {
            return DataValueTypeEnum.IntegerProp;
        }
        if (type == BigDecimal.class) {
            return DataValueTypeEnum.DecimalProp;
        }
        // The null check lets a property with no type reach OtherProp. Date subclasses such as
        // java.sql.Timestamp count as dates.
        if (type != null && Date.class.isAssignableFrom(type)) {
            return DataValueTypeEnum.DateProp;
        }
        if (type == Boolean.class || type == boolean.class) {
            return DataValueTypeEnum.BooleanProp;
        }
        return DataValueTypeEnum.OtherProp;
    }
}
