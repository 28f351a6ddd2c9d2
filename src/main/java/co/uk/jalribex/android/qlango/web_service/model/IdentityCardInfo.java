/*
 * Serializable per-course summary of learned versus total words and examples, the rank against the
 * total possible rank, and an amount.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.io.Serializable;

public class IdentityCardInfo implements Serializable {

    public int totalExamplesToLearn;
    public int totalWordsToLearn;
    public int examplesLearned;
    public int wordsLearned;
    public int rank;
    public String questionLanguage;
    public String answerLanguage;
    public int amount;
    public int totalPossibleRank;
}
