/*
 * Adds a subtheme's hard packet and question totals to its stored theme row, off the main thread.
 * HardPacketsObserver creates it with the sums from the server reply and queues it with
 * AsyncTask.execute. run() reads the tapped group and subtheme indexes and the counts already on
 * the theme from that observer. It then finds the row by user, languages, level, content, theme id
 * and subtheme number, and updates it.
 */
package co.uk.jalribex.android.qlango;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;

import java.util.Calendar;

class DeferredHardPacketsSave implements Runnable {

    final HardPacketsObserver observer;
    final int summaryHardPackets;
    final int summaryQuestions;

    DeferredHardPacketsSave(HardPacketsObserver observer, int summaryHardPackets, int summaryQuestions) {
        this.observer = observer;
        this.summaryHardPackets = summaryHardPackets;
        this.summaryQuestions = summaryQuestions;
    }

    @Override
    public void run() {
        // Add the hard packet counts to the stored subtheme entry
        ThemeEntity themeEntity = ((QApplication) observer.menuActivity.getApplication())
                .getThemeRepository()
                .findTheme(
                        QUser.getInstance().getUserIdAsInt(),
                        BaseActivity.prefs.getString("_QUE", null),
                        BaseActivity.prefs.getString("_ANS", null),
                        BaseActivity.prefs.getString("_LANG_LEVEL" + MenuActivity.questionLanguage + MenuActivity.answerLanguage, "A1"),
                        Integer.valueOf(BaseActivity.prefs.getString("_CONTENT" + MenuActivity.questionLanguage + MenuActivity.answerLanguage, "1")),
                        observer.menuActivity.themeGroups.get(observer.groupIndex).getThemeId(),
                        observer.menuActivity.themeGroups.get(observer.groupIndex).themes.get(observer.subthemeIndex).compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber
                );

        // If no row matches the key, nothing is written.
        if (themeEntity != null) {
            // Example: 3 new packets from the server and 2 already stored give 5; questions add up
            // the same way.
            themeEntity.numberOfPackets = summaryHardPackets + observer.numberOfPackets;
            themeEntity.numberOfQuestions = summaryQuestions + observer.numberOfQuestions;
            themeEntity.lastRefreshTime.setTime(Calendar.getInstance().getTimeInMillis());
            ((QApplication) observer.menuActivity.getApplication()).getThemeRepository().update(themeEntity);
        }
    }
}
