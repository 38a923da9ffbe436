/*
 * Holds two questions about current and previous-year height and weight, storing Indonesian text
 * as key and a PHYSICAL_QUESTION_n code as value, with a static map indexed by text.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum PhysicalEnum {
    Question1("a) Jelaskan tinggi/berat badan Anda saat ini", "PHYSICAL_QUESTION_1"),
    Question2("b) Jelaskan tinggi/berat badan Anda tahun lalu", "PHYSICAL_QUESTION_2");

    private String key;
    private String value;

    private static final Map<String, PhysicalEnum> lookup = new HashMap<String, PhysicalEnum>();

    static {
        for (PhysicalEnum d : PhysicalEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    /**
     * Text comes first and the code second, so Question2 has the value PHYSICAL_QUESTION_2.
     */
    PhysicalEnum(String key, String value) {
        this.value = value;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
