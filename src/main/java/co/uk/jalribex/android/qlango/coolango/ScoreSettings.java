package co.uk.jalribex.android.qlango.coolango;

/**
 * How a round is scored. A question answered right in the first pass is worth firstPassPoints, in
 * a later pass repeatPoints, less attemptCost for every wrong try, hintCost for every hint and
 * typoCost for a forgiven typo, but never less than minCorrectPoints. An answer given within the
 * fast time earns timeBonus bonus points. A pairs round earns pairPoints for each pair, less
 * pairMistakeCost for each wrong match. Wrong and skipped questions earn nothing.
 */
public class ScoreSettings {
    public int firstPassPoints = 4;
    public int repeatPoints = 2;
    public int attemptCost = 1;
    public int hintCost = 1;
    public int typoCost = 1;
    public int minCorrectPoints = 1;
    public int timeBonus = 1;
    public long fastAnswerMillis = 4000;
    public long fastAnswerMillisPerCharacter = 300;
    public int pairPoints = 1;
    public int pairMistakeCost = 1;

    /** Points for a right answer in the given pass, after the tries, hints and typo it took. */
    public int pointsFor(int pass, int wrongAttempts, int hints, boolean typo) {
        int points = (pass == 1 ? firstPassPoints : repeatPoints)
                - wrongAttempts * attemptCost - hints * hintCost - (typo ? typoCost : 0);
        return Math.max(minCorrectPoints, points);
    }

    /** The time within which an answer of this many characters earns the time bonus. */
    public long fastTime(int answerLength) {
        return fastAnswerMillis + fastAnswerMillisPerCharacter * answerLength;
    }

    public int pairRoundPoints(int pairs, int mistakes) {
        return Math.max(0, pairs * pairPoints - mistakes * pairMistakeCost);
    }
}
