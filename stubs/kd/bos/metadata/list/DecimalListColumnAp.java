// Stand-in for the kd.bos platform: a decimal list column.
package kd.bos.metadata.list;

public class DecimalListColumnAp extends ListColumnAp {
}
