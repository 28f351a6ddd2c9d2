/*
 * Checks WordValidation against difficulty settings. settings builds WordValidation.Settings from
 * a difficulty row, the replacements ü→ue and ß→ss, a German character set and the German locale.
 * The table in cases pairs a typed answer with an expected answer under a strict or lax setting.
 * show flattens each outcome to one string, so a whole verdict is compared at once. Separate
 * checks then cover word counting, the hidden error type and the colored comparison that compare
 * produces.
 */
package co.uk.jalribex.android.qlango.coolango;

import static org.junit.Assert.*;

import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.web_service.model.ReplacementChar;
import co.uk.jalribex.android.qlango.web_service.model.ValidChars;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** The answer check of written answers under the difficulty settings. */
public class WordValidationTest {
    /**
     * The flags map in order to abIgnoreCaps, abIgnorePunctuations, abIgnoreSpaces,
     * abIgnoreAccents, abIgnoreError and abCountWords.
     */
    WordValidation.Settings settings(boolean caps, boolean punct, boolean spaces, boolean accents, int error, boolean count) {
        DifficultySettingsEntity d = new DifficultySettingsEntity();
        d.abIgnoreCaps = caps; d.abIgnorePunctuations = punct; d.abIgnoreSpaces = spaces; d.abIgnoreAccents = accents;
        d.abIgnoreError = error; d.abCountWords = count;
        ArrayList<ReplacementChar> r = new ArrayList<>(Arrays.asList(new ReplacementChar("ü", "ue"), new ReplacementChar("ß", "ss")));
        // Characters outside this set count as wrong characters, as the last table case shows.
        return WordValidation.Settings.from(d, r, new ValidChars("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 .,;:!?'-"), Locale.GERMAN);
    }

    String show(WordValidation v) {
        // w is the word number, c the character within that word and p the position in the whole
        // typed text, all counted from 1. A correct answer shows "null w0 c0 p0".
        return v.correct + (v.typo ? " typo" : "") + " " + v.errorType + " w" + v.wordNumber + " c" + v.characterNumber + " p" + v.errorPosition;
    }

    @Test
    public void cases() {
        // strict ignores nothing and has abIgnoreError 1. lax ignores caps, punctuation, spaces
        // and accents and has abIgnoreError 0, and under it "guten Morgn" passes as a typo.
        WordValidation.Settings strict = settings(false, false, false, false, 1, false);
        WordValidation.Settings lax = settings(true, true, true, true, 0, false);
        // Worked case: in "guten Mor gen" the space after "Mor" is character 4 of word 2 and
        // position 10 (5 letters, a space, then M, o, r). Under strict, "tschuess" still passes
        // because ü→ue is a replacement and not an error.
        String[][] cases = {
                {"strict", "Guten Morgen", "guten Morgen", "false CHARECTER_CASE w1 c1 p1"},
                {"lax", "Guten Morgen", "guten Morgen", "true null w0 c0 p0"},
                {"strict", "gutenMorgen", "guten Morgen", "false SPACE w1 c6 p6"},
                {"strict", "guten Mor gen", "guten Morgen", "false SPACE w2 c4 p10"},
                {"strict", "guten Morgn", "guten Morgen", "false WRONG_CHARACTER w2 c5 p11"},
                {"lax", "guten Morgn", "guten Morgen", "true typo null w0 c0 p0"},
                {"strict", "guten Morgenn", "guten Morgen", "false WORD_TOO_LONG w2 c7 p13"},
                {"strict", "tschuess", "tschüss", "true null w0 c0 p0"},
                {"lax", "tschuss", "tschüss", "true null w0 c0 p0"},
                {"strict", "tschuesx", "tschüss", "false WRONG_CHARACTER w1 c8 p8"},
                {"strict", "tschuesss", "tschüss", "false WORD_TOO_LONG w1 c9 p9"},
                {"strict", "Gute Nacht Anna", "Gute Nacht, Anna.", "false PUNCTUATION w2 c6 p11"},
                {"lax", "Gute Nacht Anna", "Gute Nacht, Anna.", "true null w0 c0 p0"},
                {"strict", "guten", "guten Morgen", "false NOT_ENOUGH_WORDS w2 c1 p6"},
                {"strict", "guten Morgen Anna", "guten Morgen", "false TOO_MANY_WORDS w3 c1 p14"},
                // Cyrillic М and о: characters the language doesn't have
                {"strict", "guten Моrgen", "guten Morgen", "false WRONG_CHARACTER w2 c1 p7"},
        };
        for (String[] c : cases) {
            // The first column chooses between the two settings, and the assertion's message names
            // the case that fails.
            WordValidation v = WordValidation.validate(c[1], c[2], c[0].equals("strict") ? strict : lax);
            assertEquals(c[0] + " '" + c[1] + "' vs '" + c[2] + "'", c[3], show(v));
        }
        WordValidation.Settings count = settings(false, false, false, false, 2, true);
        // With abCountWords set and abIgnoreError 2, a missing word is still reported at word 2,
        // position 6.
        assertEquals("false NOT_ENOUGH_WORDS w2 c1 p6", show(WordValidation.validate("guten", "guten Morgen", count)));
        WordValidation.Settings none = settings(false, false, false, false, 3, false);
        // With abIgnoreError 3 the answer still fails, but the error is reported as HIDDEN instead
        // of a located error.
        WordValidation hidden = WordValidation.validate("guten Morgn", "guten Morgen", none);
        assertFalse(hidden.correct);
        assertEquals(WordErrorType.HIDDEN, hidden.errorType);
        StringBuilder chunks = new StringBuilder();
        for (ColoredChunk ch : WordValidation.compare("Guten morgn", "guten Morgen")) chunks.append(ch.color).append("(").append(ch.text).append(") ");
        // RED marks what was typed wrongly and BLUE what should be there. A wrong letter gives
        // both, as in RED(G) BLUE(g), while the missing e gives a BLUE chunk alone. Matching runs
        // are GREEN.
        assertEquals("RED(G) BLUE(g) GREEN(uten ) RED(m) BLUE(M) GREEN(org) BLUE(e) GREEN(n) ", chunks.toString());
    }
}
