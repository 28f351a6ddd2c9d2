package co.uk.jalribex.android.qlango;

import co.uk.jalribex.android.qlango.web_service.model.IdentityCardInfo;

import java.util.Comparator;

/**
 * Orders of the identity card's course list. The default puts the best rank first, then goes by
 * language pair; the others put the highest count first and break ties the default way.
 */
public class CardInfoComparators {
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_GAMES = 1;
    public static final int SORT_LEARNT_WORDS = 2;
    public static final int SORT_LEARNT_EXAMPLES = 3;

    /** Rank ascending, then question language, then answer language. */
    public static final Comparator<IdentityCardInfo> byDefault = new Comparator<IdentityCardInfo>() {
        @Override
        public int compare(IdentityCardInfo a, IdentityCardInfo b) {
            int result = Integer.compare(a.rank, b.rank);
            if (result == 0) {
                result = compareText(a.questionLanguage, b.questionLanguage);
            }
            if (result == 0) {
                result = compareText(a.answerLanguage, b.answerLanguage);
            }
            return result;
        }
    };

    private static final Comparator<IdentityCardInfo> byGames = new Comparator<IdentityCardInfo>() {
        @Override
        public int compare(IdentityCardInfo a, IdentityCardInfo b) {
            int result = Integer.compare(b.amount, a.amount);
            return result != 0 ? result : byDefault.compare(a, b);
        }
    };

    private static final Comparator<IdentityCardInfo> byLearntWords = new Comparator<IdentityCardInfo>() {
        @Override
        public int compare(IdentityCardInfo a, IdentityCardInfo b) {
            int result = Integer.compare(b.wordsLearned, a.wordsLearned);
            return result != 0 ? result : byDefault.compare(a, b);
        }
    };

    private static final Comparator<IdentityCardInfo> byLearntExamples = new Comparator<IdentityCardInfo>() {
        @Override
        public int compare(IdentityCardInfo a, IdentityCardInfo b) {
            int result = Integer.compare(b.examplesLearned, a.examplesLearned);
            return result != 0 ? result : byDefault.compare(a, b);
        }
    };

    /**
     * 1 games, 2 learnt words, 3 learnt examples (each highest first); any other value gives the
     * default order.
     */
    public static Comparator<IdentityCardInfo> bySortType(int sortType) {
        switch (sortType) {
            case SORT_GAMES:
                return byGames;
            case SORT_LEARNT_WORDS:
                return byLearntWords;
            case SORT_LEARNT_EXAMPLES:
                return byLearntExamples;
            default:
                return byDefault;
        }
    }

    /** Null-safe text order; a missing language sorts last. */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareToIgnoreCase(b);
    }
}
