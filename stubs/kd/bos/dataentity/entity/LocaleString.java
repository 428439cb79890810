// Stand-in for the kd.bos platform: a text by language; the current language is Lang.get().
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

public class LocaleString extends HashMap<String, String> {
    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public String getLocaleValue() { return get(Lang.get().toString()); }
    public void setLocaleValue(String value) { put(Lang.get().toString(), value); }
    public String getLocaleValue_zh_CN() { return get("zh_CN"); }
    public void setLocaleValue_zh_CN(String value) { put("zh_CN", value); }
    public String getLocaleValue_en() { return get("en"); }
    public void setLocaleValue_en(String value) { put("en", value); }
    public String getLocaleValue_zh_TW() { return get("zh_TW"); }
    public void setLocaleValue_zh_TW(String value) { put("zh_TW", value); }
    public String getItem(String lang) { return get(lang); }
    public void setItem(String lang, String value) { put(lang, value); }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
