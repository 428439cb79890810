// Stand-in for the kd.bos platform: the fields and rows for a batch of new entry rows.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.List;

public class TableValueSetter {
    final List<String> fields = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();

    public void addField(String field) {
        fields.add(field);
    }

    public void addRow(Object... values) {
        rows.add(values);
    }

    public int getCount() {
        return rows.size();
    }
}
