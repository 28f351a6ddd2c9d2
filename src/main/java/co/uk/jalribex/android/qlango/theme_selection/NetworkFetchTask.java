/*
 * Second step of the theme refresh. It asks the web service for themes matching the language,
 * level and content settings held by the RefreshThemesTask that created it, sending the current
 * user's access token. The call runs asynchronously, and its result goes to a ThemesCallback that
 * reaches back through this task to the repository.
 */
package co.uk.jalribex.android.qlango.theme_selection;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.ArrayList;

import retrofit2.Call;

class NetworkFetchTask implements Runnable
{
    /**
     * Supplies the query parameters and, through ThemesCallback, the repository whose executors
     * and database handle the result.
     */
    final RefreshThemesTask refreshThemesTask;

    NetworkFetchTask(RefreshThemesTask refreshThemesTask)
    {
        this.refreshThemesTask = refreshThemesTask;
    }

    @Override
    public void run()
    {
        FirebaseCrashlytics.getInstance().log("ThemesWS with cache");
        ThemeRepository.ThemesWS themesWS = ServiceGenerator.createService(ThemeRepository.ThemesWS.class, QUser.getInstance().getAccessToken());
        Call<SuccessGeneric<ArrayList<ThemeEntity>>> call = themesWS.getThemes(refreshThemesTask.questionLanguage, refreshThemesTask.answerLanguage, refreshThemesTask.level, refreshThemesTask.contentLittleMoreLess);
        // enqueue returns at once; the response arrives later in ThemesCallback.
        call.enqueue(new ThemesCallback(this));
    }
}
