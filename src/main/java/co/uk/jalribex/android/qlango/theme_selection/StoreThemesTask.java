/*
 * Last step of the theme refresh, run on the disk executor. It takes the theme list from a web
 * service response, sets every theme's last refresh time to now, and saves the list through the
 * repository's theme DAO.
 */
package co.uk.jalribex.android.qlango.theme_selection;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;

class StoreThemesTask implements Runnable
{
    final ThemesCallback themesCallback;
    /**
     * Raw type; run casts the body to the theme list wrapper, and ThemesCallback only builds this
     * task from a successful response of that type.
     */
    final Response response;

    StoreThemesTask(ThemesCallback themesCallback, Response response)
    {
        this.themesCallback = themesCallback;
        this.response = response;
    }

    @Override
    public void run()
    {
        ArrayList<ThemeEntity> themes = ((SuccessGeneric<ArrayList<ThemeEntity>>) response.body()).result;

        // Each theme gets its own Date, all taken at nearly the same moment.
        for (ThemeEntity theme : themes)
            theme.lastRefreshTime = new Date();

        themesCallback.networkFetchTask.refreshThemesTask.themeRepository.database.themeDao().saveThemes(themes);
    }
}
