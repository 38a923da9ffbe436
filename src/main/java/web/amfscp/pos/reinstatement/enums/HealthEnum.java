/*
 * Lists three general health questions, each storing Indonesian question text as key and a
 * HEALTH_QUESTION_UL_n code as value, with a static map indexing the constants by text.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum HealthEnum {
    Question1("a) Apakah Anda dalam keadaan sehat? Jika \"Tidak\", jelaskan", "HEALTH_QUESTION_UL_1"),
    Question2("b) Sebutkan nama dan alamat dokter yang biasa Anda kunjungi jika menderita sakit", "HEALTH_QUESTION_UL_2"),
    Question3("c) Kapan terakhir kali Anda berkonsultasi dengan dokter, apa alasannya dan bagaimana hasilnya?", "HEALTH_QUESTION_UL_3");

    private String key;
    private String value;

    private static final Map<String, HealthEnum> lookup = new HashMap<String, HealthEnum>();

    static {
        for (HealthEnum d : HealthEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    /**
     * Text comes first and the code second, so Question2.getValue() returns HEALTH_QUESTION_UL_2.
     */
    HealthEnum(String key, String value) {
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
