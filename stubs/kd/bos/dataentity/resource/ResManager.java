// Stand-in for the kd.bos platform: resource texts; it gives back the default text.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }

    public static LocaleString getLocaleString(String text, String key, String project) {
        return new LocaleString(text);
    }
}
