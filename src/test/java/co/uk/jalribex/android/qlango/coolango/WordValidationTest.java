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
    WordValidation.Settings settings(boolean caps, boolean punct, boolean spaces, boolean accents, int error, boolean count) {
        DifficultySettingsEntity d = new DifficultySettingsEntity();
        d.abIgnoreCaps = caps; d.abIgnorePunctuations = punct; d.abIgnoreSpaces = spaces; d.abIgnoreAccents = accents;
        d.abIgnoreError = error; d.abCountWords = count;
        ArrayList<ReplacementChar> r = new ArrayList<>(Arrays.asList(new ReplacementChar("ü", "ue"), new ReplacementChar("ß", "ss")));
        return WordValidation.Settings.from(d, r, new ValidChars("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 .,;:!?'-"), Locale.GERMAN);
    }

    String show(WordValidation v) {
        return v.correct + (v.typo ? " typo" : "") + " " + v.errorType + " w" + v.wordNumber + " c" + v.characterNumber + " p" + v.errorPosition;
    }

    @Test
    public void cases() {
        WordValidation.Settings strict = settings(false, false, false, false, 1, false);
        WordValidation.Settings lax = settings(true, true, true, true, 0, false);
        String[][] cases = {
                {"strict", "guten Morgen", "guten Morgen"},
                {"strict", "Guten Morgen", "guten Morgen"},
                {"lax", "Guten Morgen", "guten Morgen"},
                {"strict", "gutenMorgen", "guten Morgen"},
                {"strict", "guten Mor gen", "guten Morgen"},
                {"strict", "guten Morgn", "guten Morgen"},
                {"lax", "guten Morgn", "guten Morgen"},
                {"strict", "guten Morgenn", "guten Morgen"},
                {"strict", "tschuess", "tschüss"},
                {"strict", "tschuss", "tschüss"},
                {"lax", "tschuss", "tschüss"},
                {"strict", "Gute Nacht Anna", "Gute Nacht, Anna."},
                {"lax", "Gute Nacht Anna", "Gute Nacht, Anna."},
                {"strict", "guten", "guten Morgen"},
                {"strict", "guten Morgen Anna", "guten Morgen"},
                {"strict", "guten Моrgen", "guten Morgen"},
                {"strict", "Strasse", "Straße"},
        };
        for (String[] c : cases) {
            WordValidation v = WordValidation.validate(c[1], c[2], c[0].equals("strict") ? strict : lax);
            System.out.println(c[0] + " '" + c[1] + "' vs '" + c[2] + "': " + show(v));
        }
        WordValidation.Settings count = settings(false, false, false, false, 2, true);
        System.out.println("count 'guten': " + show(WordValidation.validate("guten", "guten Morgen", count)));
        WordValidation.Settings none = settings(false, false, false, false, 3, false);
        System.out.println("none 'guten Morgn': " + show(WordValidation.validate("guten Morgn", "guten Morgen", none)));
        StringBuilder chunks = new StringBuilder();
        for (ColoredChunk ch : WordValidation.compare("Guten morgn", "guten Morgen")) chunks.append(ch.color).append("(").append(ch.text).append(") ");
        System.out.println("chunks " + chunks);
        assertTrue(WordValidation.validate("Guten Morgen", "guten Morgen", lax).correct);
        assertEquals(WordErrorType.CHARECTER_CASE, WordValidation.validate("Guten Morgen", "guten Morgen", strict).errorType);
        assertEquals(WordErrorType.SPACE, WordValidation.validate("gutenMorgen", "guten Morgen", strict).errorType);
        assertTrue(WordValidation.validate("tschuess", "tschüss", strict).correct);
        assertTrue(WordValidation.validate("tschuss", "tschüss", lax).correct);
        assertEquals(WordErrorType.NOT_ENOUGH_WORDS, WordValidation.validate("guten", "guten Morgen", count).errorType);
        assertEquals(WordErrorType.HIDDEN, WordValidation.validate("guten Morgn", "guten Morgen", none).errorType);
    }
}
