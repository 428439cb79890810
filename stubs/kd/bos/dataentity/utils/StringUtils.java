// Stand-in for the kd.bos platform: string checks, handed on to commons-lang3.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isBlank(String value) { return org.apache.commons.lang3.StringUtils.isBlank(value); }
    public static boolean isNotBlank(String value) { return org.apache.commons.lang3.StringUtils.isNotBlank(value); }
    public static boolean isEmpty(String value) { return org.apache.commons.lang3.StringUtils.isEmpty(value); }
    public static boolean isNotEmpty(String value) { return org.apache.commons.lang3.StringUtils.isNotEmpty(value); }
}
