/*
 * First step of the theme refresh, run on the disk executor. It looks in the local database for
 * themes matching the course, languages, level and content setting that are newer than the
 * repository's minimum refresh time. Only when none are found does it queue a NetworkFetchTask on
 * the network executor, and the later steps read their parameters from this task's fields.
 */
package co.uk.jalribex.android.qlango.theme_selection;

class RefreshThemesTask implements Runnable
{
    final ThemeRepository themeRepository;
    final int courseId;
    final String questionLanguage;
    final String answerLanguage;
    final String level;
    /**
     * Sent to the web service as the "content" query parameter, and also used to filter the local
     * queries.
     */
    final int contentLittleMoreLess;

    RefreshThemesTask(ThemeRepository themeRepository, int courseId, String questionLanguage, String answerLanguage, String level, int contentLittleMoreLess)
    {
        this.themeRepository = themeRepository;
        this.courseId = courseId;
        this.questionLanguage = questionLanguage;
        this.answerLanguage = answerLanguage;
        this.level = level;
        this.contentLittleMoreLess = contentLittleMoreLess;
    }

    @Override
    public void run()
    {
        // Fetch from the web service only when no sufficiently recent themes are cached
        boolean isFetchNeeded = themeRepository.database.themeDao().findFreshThemes(courseId, questionLanguage, answerLanguage, level, contentLittleMoreLess, themeRepository.getMinRefreshTime()).size() == 0;
        // One fresh matching row is enough to skip the fetch.
        if (isFetchNeeded)
            themeRepository.executors.networkIO().execute(new NetworkFetchTask(this));
    }
}
