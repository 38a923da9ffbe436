/*
 * Maps the payment-method codes DBB and DBC to their descriptions, indexed by code so the static
 * getValue can resolve a stored code.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum  PaymentMethodEnum {

    DBB("DBB", "Debit Credit Card"),
    DBC("DBC", "Debit Bank Account");

    private String key;
    private String value;

    private static final Map<String, PaymentMethodEnum> lookup = new HashMap<String, PaymentMethodEnum>();

    static {
        for (PaymentMethodEnum d : PaymentMethodEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    PaymentMethodEnum(String key, String value) {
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
     * getValue("DBC") returns "Debit Bank Account"; any other string gets a null lookup result and
     * causes NullPointerException.
     */
    public static String getValue(String key) {
        return PaymentMethodEnum.lookup.get(key).getValue();
    }
}
