/*
 * Lists six women's health questions, a) to f), each with Indonesian text as key and a
 * UL_WOMEN_HEALTH_n code as value, indexed in a static map by text.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum WomenHealthEnum {
    Question1("a) Apakah saat ini Anda sedang hamil? Jika \"Ya\", berapa bulan usia kehamilan Anda?", "UL_WOMEN_HEALTH_1"),
    Question2("b) Untuk wanita yang sudah melahirkan, apakah ada komplikasi saat kehamilan seperti diabetes, hipertensi atau lainnya?", "UL_WOMEN_HEALTH_2"),
    Question3("c) Apakah pernah menderita benjolan pada payudara atau penyakit payudara lainnya?", "UL_WOMEN_HEALTH_3"),
    Question4("d) Apakah ada gangguan haid, pernah/sedang menderita kelainan janin dalam kandungan/rahim/indung telur/organ reproduksi?", "UL_WOMEN_HEALTH_4"),
    Question5("e) Apakah Anda pernah menjalankan papsmear dan dianjurkan untuk melakukan papsmear kembali 6 bulan kemudian?", "UL_WOMEN_HEALTH_5"),
    Question6("f) Apakah Anda pernah disarankan untuk menjalani tes Mammografi, biopsy, Operasi payudara, USG Panggul atau pemeriksaan organ kandungan lainnya?", "UL_WOMEN_HEALTH_6");

    private String key;
    private String value;

    /**
     * The map is keyed by the full question text, so editing a question's wording changes the key
     * that any text-based lookup must use.
     */
    private static final Map<String, WomenHealthEnum> lookup = new HashMap<String, WomenHealthEnum>();

    static {
        for (WomenHealthEnum d : WomenHealthEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    /**
     * Text comes first and the code second, so Question6.getValue() is UL_WOMEN_HEALTH_6, and the
     * nth constant in declaration order carries suffix n.
     */
    WomenHealthEnum(String key, String value) {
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
