// Stand-in for the kd.bos platform: the multi-language value of a business data property.
package kd.bos.dataentity.entity;

public class OrmLocaleValue extends LocaleString {
    public OrmLocaleValue(String value) {
        super(value);
    }
}
