/*
 * Classifies the tax country as US or other, mapping each key to a lowercase label through a
 * code-indexed static map.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum TaxCountriesEnum {
    USA("US", "usa"),
    OTHER("OTHER", "non-usa");

    private String key;
    private String value;

    private static final Map<String, TaxCountriesEnum> lookup = new HashMap<String, TaxCountriesEnum>();

    static {
        for (TaxCountriesEnum d : TaxCountriesEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    TaxCountriesEnum(String key, String value) {
        this.value = value;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * getMsgKey("US") returns "usa"; "USA", the constant name, is not a key, so the call throws
     * NullPointerException.
     */
    public static String getMsgKey(String key) {
        return TaxCountriesEnum.lookup.get(key).getValue();
    }
}
