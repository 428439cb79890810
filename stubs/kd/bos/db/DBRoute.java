// Stand-in for the kd.bos platform: names a database; each route key is one H2 database in memory.
package kd.bos.db;

public class DBRoute {
    public static final DBRoute meta = new DBRoute("meta");
    final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }
}
