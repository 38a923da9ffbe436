/*
 * Maps currency codes to display names; a static map indexed by key lets getMsgKey resolve a code
 * string to its name.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum CurrencyEnum {
    IDR("RP", "Rupiah"),
    USD("USD", "USD");

    private String key;
    private String value;

    private static final Map<String, CurrencyEnum> lookup = new HashMap<String, CurrencyEnum>();

    static {
        for (CurrencyEnum d : CurrencyEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    CurrencyEnum(String key, String value) {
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
     * Looks up by key, not by constant name: "RP" gives "Rupiah", while "IDR" finds no entry, and
     * getValue on the null result throws NullPointerException.
     */
    public static String getMsgKey(String key) {
        return CurrencyEnum.lookup.get(key).getValue();
    }
}
