/*
 * Holds two health questions keyed by MKG_HEALTH_n codes, with the full Indonesian texts as
 * values. The codes are shared with MKGHealthEnum, which maps them to label keys instead.
 * getMsgKey resolves a code to its text through a static map filled at class initialisation.
 */
package web.amfscp.pos.reinstatement.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Each value ends with a "\n\n" break before the instruction to explain a "Ya" answer.
 */
public enum MKGDipcadEnum {
    Question1("MKG_HEALTH_1", "1. Apakah Tertanggung pernah menjalani perawatan dirumah sakit atau pernah berkonsultasi dengan dokter spesialis atau dokter umum " +
            "atau health professional (perawat, bidan atau mantri) dan/atau pernah mengajukan klaim" +
            " atas kondisi medisnya ke Sentosa Jaminan Sejahtera dan/atau perusahaan asuransi lainnya " +
            "dalam 90 hari terhitung dari tanggal jatuh tempo pembiayaan premi terakhir Polis Bapak/Ibu sampai dengan tanggl surat pernyataan ini ditandantangi?" +
            "\n\nJelaskan apabila jawaban diatas \"Ya\""),
    Question2("MKG_HEALTH_2", "2. Apakah Tertanggung sedang dalam konsultasi, perawatan medis, pengobatan, atau penelusuran didiagnosis " +
            "penyakit untuk gejala atau kondisi yang sedang dialami, " +
            "dan/atau dalam perencaaan utnuk melakukan pemeriksaan penunjang sperti laboratorium, radiologi dan lainnya (tnapa melihat apakah konsultasi atau tidak dengan dokter spesialis atau dokter umum)" +
            "\n\nJelaskan apabila jawaban diatas \"Ya\"");


    private String key;
    private String value;

    private static final Map<String, MKGDipcadEnum> lookup = new HashMap<String, MKGDipcadEnum>();

    static {
        for (MKGDipcadEnum d : MKGDipcadEnum.values()) {
            lookup.put(d.getKey(), d);
        }
    }

    /**
     * The code comes first and the text second, so getKey returns MKG_HEALTH_1 for Question1.
     */
    MKGDipcadEnum(String key, String value) {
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
     * A missing or null code yields a null map entry, so this throws NullPointerException.
     */
    public static String getMsgKey(String key) {
        return MKGDipcadEnum.lookup.get(key).getValue();
    }
}
