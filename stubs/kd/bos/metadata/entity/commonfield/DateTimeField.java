// Stand-in for the kd.bos platform: a date and time field.
package kd.bos.metadata.entity.commonfield;

public class DateTimeField extends Field<java.util.Date> {
}
