/*
 * One played-lesson record: theme, subtheme, content, difficulty, language pair, level, start date
 * and lesson number.
 */
package co.uk.jalribex.android.qlango.web_service.model;

import java.util.Date;

public class GameHistory {

    public int themeNameId;
    public int subthemeNameId;
    public int content;
    public int difficulty;
    public String questionLanguage;
    public String answerLanguage;
    public String level;
    public Date historyStartDate;
    public int lessonNumber;
}
