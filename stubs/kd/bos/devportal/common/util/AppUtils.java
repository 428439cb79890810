// Stand-in for the kd.bos platform: the developer portal's operation log, written to java.util.logging.
package kd.bos.devportal.common.util;

import java.util.logging.Logger;

public class AppUtils {
    public static void addLog(String entityNumber, String operationName, String message) {
        Logger.getLogger(AppUtils.class.getName()).info(entityNumber + " " + operationName + ": " + message);
    }
}
