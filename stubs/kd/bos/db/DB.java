// Stand-in for the kd.bos platform: hands SQL on to H2 in memory, one database per route key.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class DB {
    private static final Map<String, Connection> CONNECTIONS = new HashMap<>();

    static {
        // The platform's own design table on the meta database.
        execute(DBRoute.meta, "create table if not exists T_META_FORMDESIGN (FID varchar(36) primary key, FNUMBER varchar(255))");
    }

    private static synchronized Connection connection(DBRoute route) throws Exception {
        Connection connection = CONNECTIONS.get(route.routeKey);
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:mem:" + route.routeKey + ";DB_CLOSE_DELAY=-1");
            CONNECTIONS.put(route.routeKey, connection);
        }
        return connection;
    }

    public static boolean execute(DBRoute route, String sql) {
        try (Statement statement = connection(route).createStatement()) {
            return statement.execute(sql);
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    public static int update(DBRoute route, String sql, Object... params) {
        try (PreparedStatement statement = connection(route).prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            return statement.executeUpdate();
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement statement = connection(route).prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i].value, params[i].sqlType);
            }
            try (ResultSet rs = statement.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    public static boolean exitsIndex(DBRoute route, String tableName, String indexName) {
        return query(route, "select count(*) from INFORMATION_SCHEMA.INDEXES where upper(TABLE_NAME) = upper(?) and upper(INDEX_NAME) = upper(?)",
                new SqlParameter[]{new SqlParameter("table", java.sql.Types.VARCHAR, tableName), new SqlParameter("index", java.sql.Types.VARCHAR, indexName)},
                rs -> rs.next() && rs.getInt(1) > 0);
    }
}
