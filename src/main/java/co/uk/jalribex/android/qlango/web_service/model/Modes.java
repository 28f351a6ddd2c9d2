/*
 * Question-mode settings record whose clone makes a shallow copy, so reassigning a copy's fields
 * leaves the original untouched.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public class Modes implements Cloneable {

    public Integer anSentences;
    public Integer anSentencesPro;
    public Integer anMCA;
    /**
     * The only boxed field with a default: it starts at 0, while the other Integer and Boolean
     * fields start null.
     */
    public Integer anReverseMCA = 0;
    public Integer anScramble;
    public Integer anScramblePro;
    public Integer anWriting;
    public Integer anDictation;
    public int anPercentage;
    public Integer anMode;


    public Boolean abCQuestion;
    public Boolean abPairs;
    public Boolean abShowPhrases;
    public Boolean abCountWords;
    public Boolean abIgnoreSpaces;
    public Boolean abIgnoreCaps;
    public Boolean abIgnorePunctuations;
    public Boolean abIgnoreAccents;
    public Integer abIgnoreError;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
