/*
 * Maps MKG_HEALTH_1 and MKG_HEALTH_2 to label keys, with three static lookups over the same
 * code-indexed map.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum MKGHealthEnum {

    Question1("MKG_HEALTH_1", "label.health.statement_mkg1"),
    Question2("MKG_HEALTH_2", "label.health.statement_mkg2");

    private String key;
    private String value;

    private static final Map<String, MKGHealthEnum> lookup = new HashMap<String, MKGHealthEnum>();

    static {
        for (MKGHealthEnum d : MKGHealthEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    MKGHealthEnum(String key, String value) {
        this.value = value;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static String getMsgKey(String key) {
        return MKGHealthEnum.lookup.get(key).getValue();
    }


    /**
     * Gives the same result as getMsgKey; it overloads the instance getValue() by its parameter.
     */
    public static String getValue(String key) {
        return MKGHealthEnum.lookup.get(key).getValue();
    }

    /**
     * Unlike the two methods above, this returns null for an unknown id instead of throwing, so
     * callers can test membership.
     */
    public static MKGHealthEnum get(String id) {
        return MKGHealthEnum.lookup.get(id);
    }
}
