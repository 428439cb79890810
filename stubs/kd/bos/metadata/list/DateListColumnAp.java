// Stand-in for the kd.bos platform: a date list column.
package kd.bos.metadata.list;

public class DateListColumnAp extends ListColumnAp {
}
