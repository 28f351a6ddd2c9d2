/*
 * Composite key of user, question and answer languages, level, theme, subtheme and content, where
 * the three strings are annotated non-null.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import androidx.annotation.NonNull;

//userQALLMC
public class CompositeUserIdQuestionAnswerLanguageLevelModeContent {
    public int userId;
    @NonNull
    public String questionLanguage;
    @NonNull
    public String answerLanguage;
    @NonNull
    public String level;
    public int themeNumber;
    public int subthemeNumber;
    public int content;
}
