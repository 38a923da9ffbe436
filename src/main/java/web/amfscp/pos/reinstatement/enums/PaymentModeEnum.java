/*
 * Maps single-letter payment-mode codes to frequency names, with a static map that lets getValue
 * resolve a code.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum  PaymentModeEnum {

    Q("Q", "QUARTERLY"),
    P("P", "SINGLE"),
    S("S", "SEMI ANUALLY"),
    M("M", "MONTHLY"),
    A("A", "ANUALLY");

    private String key;
    private String value;

    private static final Map<String, PaymentModeEnum> lookup = new HashMap<String, PaymentModeEnum>();

    static {
        for (PaymentModeEnum d : PaymentModeEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    PaymentModeEnum(String key, String value) {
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
     * getValue("S") returns "SEMI ANUALLY"; lowercase "s" or an empty string is absent from the
     * map and triggers NullPointerException.
     */
    public static String getValue(String key) {
        return PaymentModeEnum.lookup.get(key).getValue();
    }
}
