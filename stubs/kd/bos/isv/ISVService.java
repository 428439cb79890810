// Stand-in for the kd.bos platform: the developer (ISV) of this installation, a plain fixed one.
package kd.bos.isv;

public class ISVService {
    private static final ISVInfo INFO = new ISVInfo("isv");

    public static ISVInfo getISVInfo() {
        return INFO;
    }

    public static String getIsvSign(String number) {
        return INFO.getId() + ":" + number;
    }

    public static class ISVInfo {
        private final String id;

        ISVInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
