/*
 * Reacts once the hard packet list for a tapped hard subtheme has arrived. It logs the pick, saves
 * the selected theme and subtheme into shared preferences, hides the loading overlay and sums the
 * server's per-unit counts. When nothing can be created and the subtheme has no packets yet, it
 * shows an info dialog closed by HardPacketsDismissListener. Otherwise it queues
 * DeferredHardPacketsSave and asks MenuActivity to start hard packets.
 * MenuActivity.loadHardPackets creates one instance per tap and attaches it to a LiveData whose
 * state turns loaded after MenuActivity.hardPackets is filled.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.model.HardPacketsReturn;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class HardPacketsObserver implements Observer<MenuActivity.HardPacketsState> {

    final MenuActivity menuActivity;
    final View clickArea;
    /**
     * Indexes into menuActivity.themeGroups and that group's themes; they are resolved again at
     * each use, so they refer to whatever list is current then.
     */
    final int groupIndex;
    final int subthemeIndex;
    /**
     * Counts already stored on the tapped theme: they let the flow continue when the server offers
     * nothing new, and DeferredHardPacketsSave adds them to the sums.
     */
    final int numberOfPackets;
    final int numberOfQuestions;

    HardPacketsObserver(final MenuActivity menuActivity, View clickArea, int groupIndex, int subthemeIndex, int numberOfPackets, int numberOfQuestions) {
        this.menuActivity = menuActivity;
        this.clickArea = clickArea;
        this.groupIndex = groupIndex;
        this.subthemeIndex = subthemeIndex;
        this.numberOfPackets = numberOfPackets;
        this.numberOfQuestions = numberOfQuestions;
    }

    @Override
    public void onChanged(@Nullable MenuActivity.HardPacketsState hardPacketsState) {
        // loadHardPackets sets an initial state with loaded false, which is delivered when
        // observation starts and is ignored; only the update after the server reply passes this
        // test.
        if (hardPacketsState.loaded) {

            int viewId = clickArea.getId();

            FirebaseCrashlytics.getInstance().log("Picked theme: "
                    + menuActivity.translate(menuActivity.themeGroups.get(groupIndex).getNameLabel())
                    + " subtheme: "
                    + menuActivity.translate(menuActivity.themeGroups.get(groupIndex).themes.get(subthemeIndex).getSubthemeNameLabel())
                    + " themeId: " + String.valueOf(menuActivity.themeGroups.get(groupIndex).getThemeId())
                    + " subthemeId: " + String.valueOf(menuActivity.themeGroups.get(groupIndex).themes.get(subthemeIndex).compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber)
                    + " userLanguage: " + QUser.getInstance().getLanguage());

            // Same keys and values as the normal subtheme branch of bindTheme's touch handler, so
            // the selection is stored the same way on both paths.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(menuActivity).edit();

            editor.remove("Theme_grp");
            editor.putInt("Theme_grp", groupIndex);
            editor.remove("_TTheme");
            editor.putString("_TTheme", menuActivity.translate(menuActivity.themeGroups.get(groupIndex).getNameLabel()));
            editor.remove("_CTheme");
            editor.putString("_CTheme", menuActivity.translate(menuActivity.themeGroups.get(groupIndex).themes.get(subthemeIndex).getSubthemeNameLabel()));
            editor.remove("_GRP");
            editor.putString("_GRP", String.valueOf(menuActivity.themeGroups.get(groupIndex).getThemeId()));
            editor.remove("CHP");
            editor.putString("_CHP", String.valueOf(menuActivity.themeGroups.get(groupIndex).themes.get(subthemeIndex).compositeUserIdQuestionAnswerLanguageLevelModeContent.subthemeNumber));
            editor.remove("_ICON");
            editor.putString("_ICON", String.valueOf(menuActivity.themeGroups.get(groupIndex).themes.get(subthemeIndex).iconNumber));
            editor.apply();


            menuActivity.loadingBar.setVisibility(View.GONE);
            menuActivity.clickBlocker.setVisibility(View.GONE);

            int summaryHardPackets = 0;
            int summaryQuestions = 0;
            int allQuestions = 0;
            int difficulty = 0;

            // Units with 200 or more hard packets are left out of every total; units with no
            // packets or no questions still add to allQuestions but not to the sums, and
            // difficulty keeps the value of the last unit that passed. Example: units (3 packets,
            // 12 questions, difficulty 2), (0, 5, 1), (250, 40, 4) give summaryHardPackets 3,
            // summaryQuestions 12, allQuestions 17, difficulty 2.
            for (HardPacketsReturn unit : menuActivity.hardPackets) {
                if (unit.numberOfHardPackets < 200) {
                    allQuestions += unit.numberOfHardQuestions;
                }
                if (unit.numberOfHardPackets <= 0 || unit.numberOfHardPackets >= 200 || unit.numberOfHardQuestions <= 0)
                    continue;

                summaryHardPackets += unit.numberOfHardPackets;
                summaryQuestions += unit.numberOfHardQuestions;
                difficulty = unit.difficulty;
            }

            // Dialog only when there are no new packets and none already stored; allQuestions
            // replaces #1 in its text. With stored packets but none new, the flow continues and
            // startHardPackets gets createPacket false.
            if (summaryHardPackets <= 0 && numberOfPackets <= 0) {
                final Dialog dialog = menuActivity.showInfoDialog("",
                        menuActivity.translate("well_done"),
                        menuActivity.translate("create_hard_too_few").replace("#1", String.valueOf(allQuestions)),
                        menuActivity.translate("ok"));

                dialog.findViewById(R.id.button_ok).setOnClickListener(new HardPacketsDismissListener(this, dialog));
            } else {
                // The save runs on a background thread while the UI moves on, so the repository
                // update can finish after the next screen has opened.
                AsyncTask.execute(new DeferredHardPacketsSave(this, summaryHardPackets, summaryQuestions));
                menuActivity.startHardPackets(summaryQuestions, summaryHardPackets,
                        menuActivity.translate(menuActivity.themeGroups.get(groupIndex).getNameLabel()),
                        menuActivity.translate(menuActivity.themeGroups.get(groupIndex).themes.get(subthemeIndex).getSubthemeNameLabel()), summaryHardPackets > 0, difficulty);
            }
        }
    }
}
