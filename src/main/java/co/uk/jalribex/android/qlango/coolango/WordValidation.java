package co.uk.jalribex.android.qlango.coolango;

import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.web_service.model.ReplacementChar;
import co.uk.jalribex.android.qlango.web_service.model.ValidChars;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checks a written answer against one right answer the way the difficulty settings say, and
 * describes the first mistake: its kind, the word and character it is in (1-based), and its
 * position in the typed text (1-based).
 */
public class WordValidation {

    /**
     * What a check forgives and how much it tells. allowedTypos is how many wrong characters a
     * right answer may still have (0 or 1); detailed tells the word of a mistake, characterLevel
     * also its character; countWords tells when the number of words is wrong. replacements are the
     * language's characters that may be typed otherwise (ä as ae); ignoreAccents also lets accent
     * signs go; validChars are the characters an answer in the language may have.
     */
    public static class Settings {
        public boolean ignoreCase;
        public boolean ignoreSpaces;
        public boolean ignorePunctuation;
        public boolean ignoreAccents;
        public boolean countWords;
        public int allowedTypos;
        public boolean detailed;
        public boolean characterLevel;
        public Locale locale = Locale.ROOT;
        public List<ReplacementChar> replacements = new ArrayList<>();
        public String validChars = "";

        /**
         * The check of a difficulty setting. Its mistake codes: 0 one mistake allowed, 1 check
         * words with letter check, 2 check words, 3 no mistakes allowed (and nothing told).
         */
        public static Settings from(DifficultySettingsEntity difficulty, List<ReplacementChar> replacements,
                                    ValidChars validChars, Locale locale) {
            Settings settings = new Settings();
            if (difficulty != null) {
                settings.ignoreCase = difficulty.abIgnoreCaps;
                settings.ignoreSpaces = difficulty.abIgnoreSpaces;
                settings.ignorePunctuation = difficulty.abIgnorePunctuations;
                settings.ignoreAccents = difficulty.abIgnoreAccents;
                settings.countWords = difficulty.abCountWords;
                switch (difficulty.abIgnoreError) {
                    case 1:
                        settings.detailed = true;
                        settings.characterLevel = true;
                        break;
                    case 2:
                        settings.detailed = true;
                        break;
                    case 3:
                        break;
                    default:
                        settings.allowedTypos = 1;
                        settings.detailed = true;
                        break;
                }
            }
            if (replacements != null) {
                settings.replacements = replacements;
            }
            if (validChars != null && validChars.acValidChars != null) {
                settings.validChars = validChars.acValidChars;
            }
            if (locale != null) {
                settings.locale = locale;
            }
            return settings;
        }
    }

    /** The shortest right answer whose one wrong character is forgiven. */
    private static final int MIN_LENGTH_FOR_TYPO = 4;

    public Settings settings;
    public boolean correct;
    /** Right, but only because one wrong character was forgiven. */
    public boolean typo;
    /** Characters to change between the checked forms of the two texts. */
    public int distance;
    public WordErrorType errorType;
    public int wordNumber;
    public int characterNumber;
    public int errorPosition;

    private WordValidation(Settings settings) {
        this.settings = settings;
    }

    /** Checks answer against expected. */
    public static WordValidation validate(String answer, String expected, Settings settings) {
        WordValidation validation = new WordValidation(settings);
        validation.distance = distance(normalize(answer, settings), normalize(expected, settings));
        if (settings.ignoreAccents) {
            validation.distance = Math.min(validation.distance,
                    distance(normalize(answer, settings, true), normalize(expected, settings, true)));
        }
        String right = normalize(expected, settings);
        if (validation.distance == 0) {
            validation.correct = true;
            return validation;
        }
        if (validation.distance <= settings.allowedTypos && right.length() >= MIN_LENGTH_FOR_TYPO) {
            validation.correct = true;
            validation.typo = true;
            return validation;
        }
        validation.findMistake(answer.trim(), expected.trim());
        boolean countError = validation.errorType == WordErrorType.TOO_MANY_WORDS
                || validation.errorType == WordErrorType.NOT_ENOUGH_WORDS;
        if (!settings.detailed && !(countError && settings.countWords)) {
            validation.errorType = WordErrorType.HIDDEN;
        }
        return validation;
    }

    /**
     * The form two texts are compared in: spaces collapsed, the language's replacement
     * characters in place of the characters they stand for, and case, punctuation and spaces
     * dropped as the settings say.
     */
    public static String normalize(String text, Settings settings) {
        return normalize(text, settings, false);
    }

    /** As normalize(text, settings); withoutAccents drops accent signs instead of replacing characters. */
    private static String normalize(String text, Settings settings, boolean withoutAccents) {
        String result = collapseSpaces(text);
        if (settings.ignoreCase) {
            result = result.toLowerCase(settings.locale);
        }
        if (withoutAccents) {
            result = Normalizer.normalize(result, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        } else {
            for (ReplacementChar replacement : settings.replacements) {
                if (replacement.acFromChar == null || replacement.acToChar == null || replacement.acFromChar.isEmpty()) {
                    continue;
                }
                result = result.replace(settings.ignoreCase ? replacement.acFromChar.toLowerCase(settings.locale) : replacement.acFromChar,
                        settings.ignoreCase ? replacement.acToChar.toLowerCase(settings.locale) : replacement.acToChar);
            }
        }
        if (settings.ignorePunctuation) {
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < result.length(); i++) {
                char c = result.charAt(i);
                if (!isPunctuation(c)) {
                    letters.append(c);
                }
            }
            result = collapseSpaces(letters.toString());
        }
        if (settings.ignoreSpaces) {
            result = result.replace(" ", "");
        }
        return result;
    }

    /** Whether the two are one text as the settings compare them. */
    private boolean same(String a, String b) {
        return normalize(a, settings).equals(normalize(b, settings))
                || settings.ignoreAccents && normalize(a, settings, true).equals(normalize(b, settings, true));
    }

    /** Punctuation: neither a letter or digit nor a space. */
    private static boolean isPunctuation(char c) {
        return !Character.isWhitespace(c) && !Character.isLetterOrDigit(c);
    }

    private static String collapseSpaces(String text) {
        return text.trim().replaceAll("\\s+", " ");
    }

    /** Levenshtein distance: the characters to insert, delete or change to turn a into b. */
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int change = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(change, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }

    /** A word of a text and where it starts (0-based). */
    private static class Word {
        final String text;
        final int start;

        Word(String text, int start) {
            this.text = text;
            this.start = start;
        }
    }

    private static ArrayList<Word> words(String text) {
        ArrayList<Word> words = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            int start = i;
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            if (i > start) {
                words.add(new Word(text.substring(start, i), start));
            }
        }
        return words;
    }

    /** Sets the kind and place of the first mistake of the typed text. */
    private void findMistake(String typed, String expected) {
        ArrayList<Word> given = words(typed);
        ArrayList<Word> right = words(expected);
        // A character the language doesn't have (another keyboard, a slip) is the first mistake.
        if (!settings.validChars.isEmpty()) {
            for (int i = 0; i < given.size(); i++) {
                Word word = given.get(i);
                for (int k = 0; k < word.text.length(); k++) {
                    if (settings.validChars.indexOf(word.text.charAt(k)) < 0 && expected.indexOf(word.text.charAt(k)) < 0) {
                        wordNumber = i + 1;
                        setMistake(WordErrorType.WRONG_CHARACTER, word, k);
                        return;
                    }
                }
            }
        }
        if (settings.countWords && given.size() != right.size() && !settings.ignoreSpaces) {
            setWordCountMistake(given, right);
            return;
        }
        int count = Math.min(given.size(), right.size());
        for (int i = 0; i < count; i++) {
            Word word = given.get(i);
            String rightWord = right.get(i).text;
            if (same(word.text, rightWord)) {
                continue;
            }
            wordNumber = i + 1;
            // A missing space: the typed word is this and the next right word written together.
            if (i + 1 < right.size() && sameWord(word.text, rightWord + right.get(i + 1).text)) {
                setMistake(WordErrorType.SPACE, word, rightWord.length());
                return;
            }
            // A space too many: this and the next typed word make the right word.
            if (i + 1 < given.size() && sameWord(word.text + given.get(i + 1).text, rightWord)) {
                setMistake(WordErrorType.SPACE, word, word.text.length());
                return;
            }
            if (!settings.ignoreCase && word.text.equalsIgnoreCase(rightWord)) {
                setMistake(WordErrorType.CHARECTER_CASE, word, firstDifference(word.text, rightWord));
                return;
            }
            if (!settings.ignorePunctuation && withoutPunctuation(word.text).equals(withoutPunctuation(rightWord))) {
                setMistake(WordErrorType.PUNCTUATION, word, firstDifference(word.text, rightWord));
                return;
            }
            int difference = forgivenPrefix(word.text, rightWord);
            if (difference == word.text.length()) {
                setMistake(WordErrorType.WORD_TOO_SHORT, word, difference);
            } else if (same(word.text.substring(0, difference), rightWord)) {
                setMistake(WordErrorType.WORD_TOO_LONG, word, difference);
            } else {
                setMistake(WordErrorType.WRONG_CHARACTER, word, difference);
            }
            return;
        }
        if (given.size() != right.size()) {
            setWordCountMistake(given, right);
            return;
        }
        // The words agree but the whole does not (spaces ignored): point at the first difference.
        wordNumber = 1;
        characterNumber = firstDifference(typed, expected) + 1;
        errorPosition = characterNumber;
        errorType = WordErrorType.WRONG_CHARACTER;
    }

    private void setWordCountMistake(ArrayList<Word> given, ArrayList<Word> right) {
        if (given.size() > right.size()) {
            errorType = WordErrorType.TOO_MANY_WORDS;
            wordNumber = right.size() + 1;
            errorPosition = given.get(right.size()).start + 1;
        } else {
            errorType = WordErrorType.NOT_ENOUGH_WORDS;
            wordNumber = given.size() + 1;
            errorPosition = given.isEmpty() ? 1 : given.get(given.size() - 1).start + given.get(given.size() - 1).text.length() + 1;
        }
        characterNumber = 1;
    }

    /** index is the 0-based character of the word that is wrong. */
    private void setMistake(WordErrorType type, Word word, int index) {
        errorType = type;
        characterNumber = index + 1;
        errorPosition = word.start + index + 1;
    }

    private boolean sameWord(String a, String b) {
        return same(a, b);
    }

    private String withoutPunctuation(String word) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            if (!isPunctuation(word.charAt(i))) {
                letters.append(word.charAt(i));
            }
        }
        return letters.toString();
    }

    /** The length of the longest start of a that, as the settings compare them, starts b. */
    private int forgivenPrefix(String a, String b) {
        int i = a.length();
        while (i > 0 && !normalize(b, settings).startsWith(normalize(a.substring(0, i), settings))
                && !(settings.ignoreAccents && normalize(b, settings, true).startsWith(normalize(a.substring(0, i), settings, true)))) {
            i--;
        }
        return i;
    }

    /** The first index where the two differ, comparing case as the settings say. */
    private int firstDifference(String a, String b) {
        int i = 0;
        while (i < a.length() && i < b.length() && sameCharacter(a.charAt(i), b.charAt(i))) {
            i++;
        }
        return i;
    }

    private boolean sameCharacter(char a, char b) {
        if (a == b) {
            return true;
        }
        if (settings.ignoreCase) {
            return String.valueOf(a).toLowerCase(settings.locale).equals(String.valueOf(b).toLowerCase(settings.locale));
        }
        return false;
    }

    /**
     * The typed text set against the right one, character by character: GREEN where they agree,
     * RED for typed characters that are wrong or too many, BLUE for the right characters in their
     * place or missing.
     */
    public static ArrayList<ColoredChunk> compare(String typed, String right) {
        int n = typed.length();
        int m = right.length();
        int[][] cost = new int[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            cost[i][0] = i;
        }
        for (int j = 0; j <= m; j++) {
            cost[0][j] = j;
        }
        for (int i = 1; i <= n; i++) {
            for (int j = 1; j <= m; j++) {
                int change = cost[i - 1][j - 1] + (typed.charAt(i - 1) == right.charAt(j - 1) ? 0 : 1);
                cost[i][j] = Math.min(change, Math.min(cost[i - 1][j], cost[i][j - 1]) + 1);
            }
        }
        // Walk back from the end, collecting the steps in reverse.
        ArrayList<ColoredChunk> reversed = new ArrayList<>();
        int i = n;
        int j = m;
        while (i > 0 || j > 0) {
            if (i > 0 && j > 0 && typed.charAt(i - 1) == right.charAt(j - 1) && cost[i][j] == cost[i - 1][j - 1]) {
                reversed.add(new ColoredChunk(String.valueOf(typed.charAt(i - 1)), ChunkColor.GREEN));
                i--;
                j--;
            } else if (i > 0 && j > 0 && cost[i][j] == cost[i - 1][j - 1] + 1) {
                reversed.add(new ColoredChunk(String.valueOf(right.charAt(j - 1)), ChunkColor.BLUE));
                reversed.add(new ColoredChunk(String.valueOf(typed.charAt(i - 1)), ChunkColor.RED));
                i--;
                j--;
            } else if (i > 0 && cost[i][j] == cost[i - 1][j] + 1) {
                reversed.add(new ColoredChunk(String.valueOf(typed.charAt(i - 1)), ChunkColor.RED));
                i--;
            } else {
                reversed.add(new ColoredChunk(String.valueOf(right.charAt(j - 1)), ChunkColor.BLUE));
                j--;
            }
        }
        // Back in reading order, with neighbours of one colour merged.
        ArrayList<ColoredChunk> chunks = new ArrayList<>();
        for (int k = reversed.size() - 1; k >= 0; k--) {
            ColoredChunk chunk = reversed.get(k);
            ColoredChunk last = chunks.isEmpty() ? null : chunks.get(chunks.size() - 1);
            if (last != null && last.color == chunk.color) {
                last.text += chunk.text;
            } else {
                chunks.add(new ColoredChunk(chunk.text, chunk.color));
            }
        }
        return chunks;
    }
}
