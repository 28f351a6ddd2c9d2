/*
 * Composite key of a user id, the non-null question and answer languages, and a mode.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import androidx.annotation.NonNull;

public class DifficultyPrimaryKeyComposite {
    public int userId;
    @NonNull
    public String questionLanguage;
    @NonNull
    public String answerLanguage;
    public int anMode;
}
