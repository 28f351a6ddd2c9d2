/*
 * Single shared access point for theme data, backed by the local database and a web service.
 * getThemes returns the database's LiveData for one course, language pair, level and content
 * setting. At the same time it starts a refresh: the cache is checked on the disk executor, themes
 * are fetched on the network executor when nothing fresh is cached, and the response is saved back
 * on the disk executor. The other methods read or write single themes through the DAO on the
 * calling thread.
 */
package co.uk.jalribex.android.qlango.theme_selection;

import androidx.lifecycle.LiveData;

import co.uk.jalribex.android.qlango.database.DaoProvider;
import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.repositories.BaseRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ThemeRepository extends BaseRepository
{
    protected ThemeRepository(QDatabase database, DaoProvider daoProvider)
    {
        super(database, daoProvider);
    }

    /**
     * Double-checked locking creates the repository once; later calls return that instance and
     * ignore their arguments.
     */
    public static ThemeRepository getInstance(final QDatabase database, final DaoProvider daoProvider)
    {
        if (instance == null) {
            synchronized (ThemeRepository.class) {
                if (instance == null) {
                    instance = new ThemeRepository(database, daoProvider);
                }
            }
        }
        return instance;
    }
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile ThemeRepository instance;

    /**
     * Matches on theme id together with user, course, languages, level and content setting, and
     * queries on the calling thread.
     */
    public ThemeEntity findTheme(int id, String questionLanguage, String answerLanguage, String level, int contentLittleMoreLess, int userId, int courseId)
    {
        return database.themeDao().findTheme(id, questionLanguage, answerLanguage, level, contentLittleMoreLess, userId, courseId);
    }

    /**
     * Returns at once; the cache check and any fetch happen later on the executors.
     */
    public void refreshThemes(int courseId, String questionLanguage, String answerLanguage, String level, int contentLittleMoreLess)
    {
        executors.diskIO().execute(new RefreshThemesTask(this, courseId, questionLanguage, answerLanguage, level, contentLittleMoreLess));
    }

    /**
     * Retrofit interface for the themes endpoint; the four arguments become the questionLanguage,
     * answerLanguage, level and content query parameters.
     */
    interface ThemesWS
    {
        @GET("api/ThemeWithDifficulty/")
        Call<SuccessGeneric<ArrayList<ThemeEntity>>> getThemes(@Query("questionLanguage") String questionLanguage, @Query("answerLanguage") String answerLanguage, @Query("level") String level, @Query("content") int contentLittleMoreLess);
    }

    public void saveTheme(ThemeEntity theme)
    {
        database.themeDao().saveTheme(theme);
    }

    /**
     * Writes a changed theme row back, on the calling thread (not the UI thread).
     */
    public void update(ThemeEntity theme)
    {
        database.themeDao().update(theme);
    }

    /**
     * The refresh is started before the LiveData is returned, so the caller observes the cached
     * rows while any new themes are fetched and saved in the background.
     */
    public LiveData<List<ThemeEntity>> getThemes(int courseId, String questionLanguage, String answerLanguage, String level, int contentLittleMoreLess)
    {
        refreshThemes(courseId, questionLanguage, answerLanguage, level, contentLittleMoreLess);
        return database.themeDao().loadThemes(courseId, questionLanguage, answerLanguage, level, contentLittleMoreLess);
    }
}
