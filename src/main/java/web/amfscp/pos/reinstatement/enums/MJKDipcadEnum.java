/*
 * Holds three health declaration questions, each with a code key MJK_MSK_HEALTH_n and the full
 * Indonesian question text as value. Its keys match those of MJKHealthEnum, so the same stored
 * code resolves to literal text here and to a label key there. A static map built at class
 * initialisation lets getMsgKey go from code to text.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Values embed "\n" line breaks and a quoted "Ya" answer, so each question shows as several
 * paragraphs only where the newlines are kept.
 */
public enum MJKDipcadEnum {
    Question1("MJK_MSK_HEALTH_1", "1. Apakah Anda pernah didiagnosis, menerima pengobatan, melakukan pembedahan, atau melakukan pemeriksaan terkait penyakit kanker/tumor, " +
            "diabetes, hipertensi, serangan jantung, penyakit jantung (termasuk katup dan pembuluh darah), " +
            "stroke atau mini- stroke, gagal fungsi organ, penyakit mental atau kejiwaan, kelumpuhan, penyakit liver, penyakit ginjal, penyakit paru- paru, " +
            "infeksi menular seksual, ketergantungan obat- obatan terlarang atau alkohol, dan/atau HIV- AIDS? " +
            "\n \n" +
            " Jelaskan kapan, dimana dan diagnosa untuk masing-masing kondisi yang dialami apabila jawaban di atas \"Ya\""),
    Question2("MJK_MSK_HEALTH_2", "2. Apakah Anda pernah melakukan rawat jalan, rawat inap, dan/atau pembedahan dalam 2 tahun terakhir ini?\n untuk penyakit dan kondisi dikecualikan dari" +
            " pernyataan ini:\n- Gastroenteritis akut, termasuk diare, dengan total hari rawat inap kurang dari 3 hari\n" +
            "- Demam typhoid yang tidak berulang\n- Demam berdarah yang tidak berulang\n" +
            "- Malaria yang tidak berulang\n- Kecelakan yang tidak menyebabkan kelumpuhan atau " +
            "kelemahan anggota gerak\n- Persalinan (baik pervaginal atau section caesaria) yang tidak disertai komplikasi\n" +
            "- Adenotonsilektomy(pengangkatan adenoid- amandel karena peradangan tonsil)\n- Imunisasi/vaksinasi\n- Kunjungan dokter gigi\n- Kunjungan dokter mata terkait kelainan reaksi i.e. myopia," +
            " hypermetrophy\n- Pemerikasaan kehamilan(tanpa komplikasi)\n\nJelaskan kapan, dimana dan diagnosa untuk masing-masing kondisi yang dialami apabila jawaban di atas \"Ya\""),
    Question3("MJK_MSK_HEALTH_3", "3. Apakah pengajuan asuransi Anda pernah ditolak, ditunda, dibebankan premi tambahan, atau manfaatnya karena alasan kesehatan?\n\n Jelaskan kapan, dimana dan diagnosa untuk masing-masing kondisi yang dialami apabila jawaban di atas \"Ya\"");

    private String key;
    private String value;

    private static final Map<String, MJKDipcadEnum> lookup = new HashMap<String, MJKDipcadEnum>();

    static {
        for (MJKDipcadEnum d : MJKDipcadEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    /**
     * Key is the code and value is the text here, the opposite order to HealthEnum and similar
     * enums.
     */
    MJKDipcadEnum(String key, String value) {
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
     * Example: getMsgKey("MJK_MSK_HEALTH_3") returns the third question's text; an unknown or null
     * code gets null from the map, and getValue on it throws NullPointerException.
     */
    public static String getMsgKey(String key) {
        return MJKDipcadEnum.lookup.get(key).getValue();
    }
}
