// Stand-in for the kd.bos platform: short unique ids.
package kd.bos.dataentity.utils;

import kd.bos.id.Base39Coder;
import kd.bos.id.IDService;

public class Uuid8 {
    public static String generateShortUuid() {
        return Base39Coder.toString(IDService.get().genLongId());
    }
}
