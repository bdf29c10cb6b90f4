package ir.dordanor.app.helper.font;

/**
 * Replaces the Arabic forms of yeh and kaf, which text copied from other sources often carries,
 * with the Persian letters, so words match and render in the Persian fonts.
 */
public class PersianTextFixer {

    private static final char ARABIC_YEH = '\u064A';
    private static final char ARABIC_ALEF_MAKSURA = '\u0649';
    private static final char ARABIC_KAF = '\u0643';
    private static final char PERSIAN_YEH = '\u06CC';
    private static final char PERSIAN_KAF = '\u06A9';

    public static String fix(String text) {
        if (text == null) {
            return null;
        }
        return text.replace(ARABIC_YEH, PERSIAN_YEH)
                .replace(ARABIC_ALEF_MAKSURA, PERSIAN_YEH)
                .replace(ARABIC_KAF, PERSIAN_KAF);
    }
}
