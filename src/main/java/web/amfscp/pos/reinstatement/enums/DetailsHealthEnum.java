/*
 * Holds the illness-detail question list. Each constant pairs an Indonesian question text with a
 * code of the form UL_PERSONAL_ILLNESS_DETAIL_nn. The constructor takes the text as key and the
 * code as value, which is the reverse of the enums whose key is a code, so getKey yields text and
 * getValue yields the code. A static map indexed by key is filled at class initialisation, once
 * all constants exist.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

public enum DetailsHealthEnum {
    /**
     * Declaration order sets each ordinal and the order of values(), which runs from a) to n) in
     * step with the code suffixes 01 to 14; inserting a constant mid-list shifts every later
     * ordinal.
     */
    Question1("a) Sistem saraf, kerangka & otot: sering pusing, pingsan, kesemutan, nyeri sendi, rematik/encok, demam rematik, kelemahan alat gerak, kelumpuhan, ayan/kejang-kejang, vertigo, stroke, penurunan kesadaran, stress atau gangguan jiwa", "UL_PERSONAL_ILLNESS_DETAIL_01"),
    Question2("b) Sistem kelenjar & darah: Gangguan Hormon, gondok, pembesaran getah bening, asam urat, kencing manis, kolesterol, kurang darah/anemia, thalassemia, hemofillia, leukimia dan kelainan darah lainnya, menerima transfusi darah, dorong darah/cuci darah?", "UL_PERSONAL_ILLNESS_DETAIL_02"),
    Question3("c) Telinga Hidung Tenggorokan: Termasuk fungsi pendengaran/bicara?", "UL_PERSONAL_ILLNESS_DETAIL_03"),
    Question4("d) Mata. Termasuk fungsi penglihatan?", "UL_PERSONAL_ILLNESS_DETAIL_04"),
    Question5("e) Paru-paru: Fungsi pernafasan, saluran nafas, batuk lama, bronchitis, asma, batuk berdarah, TBC?", "UL_PERSONAL_ILLNESS_DETAIL_05"),
    Question6("f) Jantung & Pembuluh Darah: Nyeri dada, berdebar tak teratur, sakit jantung, tekanan darah tinggi/rendah, penyempitan/penyumbatan/gangguan peredaran darah, varises, ambeien (wasir)?", "UL_PERSONAL_ILLNESS_DETAIL_06"),
    Question7("g) Organ Perut: Sakit maag, sakit kuning (liver), muntah darah, hernia, sering diare, mual, muntah-muntah, hepatitis, radang/batu empedu?", "UL_PERSONAL_ILLNESS_DETAIL_07"),
    Question8("h) Sistem Kemih & Kelamin: Sakit pinggang, sakit nyeri saat buang air kecil, saluran kencing, kencing batu/kencing nanah, sakit prostate, gagal ginjal, penyakit kelamin?", "UL_PERSONAL_ILLNESS_DETAIL_08"),
    Question9("i) Tulang dan Kulit: Gangguan tulang belakang, patah tulang, polio, amputasi, kelainan kulit, kusta, tahi lalat yang membesar dengan cepat?", "UL_PERSONAL_ILLNESS_DETAIL_09"),
    Question10("j) Pertumbuhan Sel: Tumor, kista, kanker, benjolan atau pertumbuhan abnormal?", "UL_PERSONAL_ILLNESS_DETAIL_10"),
    Question11("k) Sistem kekebalan dan infeksi HIV/AIDS atau gejala kompleks yang berhubungan dengan AIDS (ARC), malaria, disentria amuba, alergi lupus?", "UL_PERSONAL_ILLNESS_DETAIL_11"),
    Question12("l) Lain-lain yang belum disebutkan seperti kelainan bentuk tubuh atau luka apapun, cacat fisik, cacat bawaan, trauma kepala?", "UL_PERSONAL_ILLNESS_DETAIL_12"),
    Question13("m) Dalam Lima tahun terakhir, apakah Anda pernah disarankan/menjalani pemeriksaan Laboratorium, Rontgen (X-Ray), USG, CT Scan, Biopsy, Elektrodiagram, tes urine atau tes darah misalnya: kolesterol, gula darah, AIDS, hepatitis B.C, Anemia dan lain-lain.", "UL_PERSONAL_ILLNESS_DETAIL_13"),
    Question14("n) Apakah orang tua atau saudara kandung Anda ada yang menderita atau meninggal karena penyakit kelainan darah, penyakit hati, penyakit jantung, penyakit ginjal, stroke, diabetes, hipertensi, penyakit kejiwaan, TBC, kanker, Hemofillia, AIDS dan lain-lain.", "UL_PERSONAL_ILLNESS_DETAIL_14");

    /**
     * The full question text shown for this item; it is also the map key, so two constants with
     * identical text would collide.
     */
    private String key;
    /**
     * The question code, e.g. Question4 holds UL_PERSONAL_ILLNESS_DETAIL_04.
     */
    private String value;

    /**
     * Static fields declared after the constants are initialised only after every constant is
     * built, so values() is complete when the block below fills this map.
     */
    private static final Map<String, DetailsHealthEnum> lookup = new HashMap<String, DetailsHealthEnum>();

    static {
        // A duplicate key would let the later constant overwrite the earlier entry, because
        // HashMap.put replaces an existing value.
        for (DetailsHealthEnum d : DetailsHealthEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    DetailsHealthEnum(String key, String value) {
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
