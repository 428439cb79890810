// Stand-in for the kd.bos platform: a bigint field.
package kd.bos.metadata.entity.commonfield;

public class BigIntField extends Field<Long> {
}
