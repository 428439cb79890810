// Stand-in for the kd.bos platform: a decimal field.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field<java.math.BigDecimal> {
    private int precision;
    public void setPrecision(int precision) { this.precision = precision; }
    public int getPrecision() { return precision; }
}
