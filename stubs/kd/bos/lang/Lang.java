// Stand-in for the kd.bos platform: the current language, always zh_CN here.
package kd.bos.lang;

public enum Lang {
    zh_CN;

    public static Lang get() {
        return zh_CN;
    }
}
