/*
 * Pairs customer-role keys with display names and indexes the constants by key, so getMsgKey turns
 * a stored key into its display text.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum CustomerTypeEnum {
    INSURED("INSURED", "Insured"),
    OWNER("OWNER", "Owner");

    private String key;
    private String value;

    private static final Map<String, CustomerTypeEnum> lookup = new HashMap<String, CustomerTypeEnum>();

    static {
        for (CustomerTypeEnum d : CustomerTypeEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    CustomerTypeEnum(String key, String value) {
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
     * Matching is an exact, case-sensitive HashMap lookup: "OWNER" gives "Owner", while "owner" or
     * null finds nothing and the call throws NullPointerException.
     */
    public static String getMsgKey(String key) {
        return CustomerTypeEnum.lookup.get(key).getValue();
    }


}
