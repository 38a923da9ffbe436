/*
 * Maps the codes MJK_MSK_HEALTH_1 to 3 to label keys, shares those codes with MJKDipcadEnum, and
 * indexes the constants by code for getMsgKey.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum MJKHealthEnum {
    Question1("MJK_MSK_HEALTH_1", "label.health.statement_mjk1"),
    Question2("MJK_MSK_HEALTH_2", "label.health.statement_mjk2"),
    Question3("MJK_MSK_HEALTH_3", "label.health.statement_mjk3");

    private String key;
    private String value;

    private static final Map<String, MJKHealthEnum> lookup = new HashMap<String, MJKHealthEnum>();

    static {
        for (MJKHealthEnum d : MJKHealthEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    MJKHealthEnum(String key, String value) {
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
     * getMsgKey("MJK_MSK_HEALTH_2") gives "label.health.statement_mjk2"; any code outside the
     * three returns null from the map, so the call throws NullPointerException.
     */
    public static String getMsgKey(String key) {
        return MJKHealthEnum.lookup.get(key).getValue();
    }
}
