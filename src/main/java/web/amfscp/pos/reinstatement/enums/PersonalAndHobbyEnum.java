/*
 * Lists seven personal and lifestyle questions, a) to g), each pairing Indonesian question text as
 * key with a UL_PERSONAL_HOBBY_STATEMENTn code as value. A static map indexes the constants by
 * that text, so getMsgKey goes from text to code, the reverse direction of the Dipcad enums.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum PersonalAndHobbyEnum {
    Question1("a) Apakah pernah permohonan asuransi Anda ditolak, ditunda, dikenakan biaya tambahan/ekstra premi atau dirubah/dihentikan oleh perusahaan Asuransi?", "UL_PERSONAL_HOBBY_STATEMENT1"),
    Question2("b) Apakah pernah mengajukan klaim untuk ketidakmampuan, kecelakaan, perawatan medis atau penyakit kritis dan atau manfaat lainnya kepada perusahaan Asuransi?", "UL_PERSONAL_HOBBY_STATEMENT2"),
    /**
     * This question's text contains an HTML <br> tag, so it displays as intended only where the
     * text is rendered as HTML.
     */
    Question3("c) Apakah Anda mengonsumsi rokok? <br> Jika \"Ya\". batang/hari, sejak", "UL_PERSONAL_HOBBY_STATEMENT3"),
    Question4("d) Apakah Anda memiliki atau terlibat hobi/kegiatan yang beresiko tinggi? (contoh: terjun payung, mendaki gunung, menyelam, balap mobil/motor/kendaraan lainnya dan lain-lain).", "UL_PERSONAL_HOBBY_STATEMENT4"),
    Question5("e) Dalam 5 tahun terakhir, apakah Anda pernah bepergian keluar negri selain berlibur? Jika \"Ya\", jelaskan dalam rangka apa, lama waktu dan tujuan Anda bepergian.", "UL_PERSONAL_HOBBY_STATEMENT5"),
    Question6("f) Apakah Anda mengonsumsi minuman keras/alkohol dan sejenisnya? Jika \"Ya\", jelaskan", "UL_PERSONAL_HOBBY_STATEMENT6"),
    Question7("g) Apakah Anda menggunakan obat-obatan terlarang/narkotika/obat penenang? Jika \"Ya\", jelaskan", "UL_PERSONAL_HOBBY_STATEMENT7");

    private String key;
    private String value;

    private static final Map<String, PersonalAndHobbyEnum> lookup = new HashMap<String, PersonalAndHobbyEnum>();

    static {
        for (PersonalAndHobbyEnum d : PersonalAndHobbyEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    /**
     * Text comes first and the code second, so Question5.getValue() is
     * UL_PERSONAL_HOBBY_STATEMENT5.
     */
    PersonalAndHobbyEnum(String key, String value) {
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
     * The argument must be the exact full question text; passing a code such as
     * UL_PERSONAL_HOBBY_STATEMENT1 finds no entry and throws NullPointerException.
     */
    public static String getMsgKey(String key) {
        return PersonalAndHobbyEnum.lookup.get(key).getValue();
    }
}
