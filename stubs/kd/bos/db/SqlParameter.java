// Stand-in for the kd.bos platform: a value bound into a prepared statement.
package kd.bos.db;

public class SqlParameter {
    final int sqlType;
    final Object value;

    public SqlParameter(String name, int sqlType, Object value) {
        this.sqlType = sqlType;
        this.value = value;
    }
}
