/*
 * Sets up a DaoProvider when the process starts, clears any WorkManager work and hands out the
 * app's database and repositories through their static getInstance factories. Each repository
 * getter first resolves the database through getDatabase(). Four of them also receive the shared
 * DaoProvider, and the courses repository also receives the application itself. The DaoProvider is
 * created in onCreate, so the getters depend on onCreate having run first.
 */
package co.uk.jalribex.android.qlango;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.DaoProvider;
import co.uk.jalribex.android.qlango.packet_selection.PacketRepository;
import co.uk.jalribex.android.qlango.theme_selection.ThemeRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.BadgesRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.CoursesRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.DifficultySettingsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.IdentityCardInfoRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.LogRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.QuestionsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.RaffleRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.ReplacementCharsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.ReportEntryRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.ReportsContributorsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.SubscriptionRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.SurveyRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.UserCoursesRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.ValidCharsRepository;
import co.uk.jalribex.android.qlango.web_service.repositories.WeeklyAchievementRepository;

public class QApplication extends MultiDexApplication implements Configuration.Provider {

    /**
     * Stays null until onCreate assigns it, so any getter called before then passes null to
     * QDatabase.getInstance and to the repositories that take it. The same instance is shared by
     * the database and the difficulty, packet, survey and theme repositories.
     */
    private DaoProvider databaseOptions;

    public BadgesRepository getBadgesRepository() {
        return BadgesRepository.getInstance(getDatabase());
    }

    public CoursesRepository getCoursesRepository() {
        // This is the only repository that is given the application as well as the database,
        // presumably as its Context.
        return CoursesRepository.getInstance(getDatabase(), this);
    }

    /**
     * Every repository getter goes through here, so the database always receives the same
     * application and DaoProvider that the repositories see.
     */
    public QDatabase getDatabase() {
        return QDatabase.getInstance(this, databaseOptions);
    }

    public DifficultySettingsRepository getDifficultySettingsRepository() {
        return DifficultySettingsRepository.getInstance(getDatabase(), databaseOptions);
    }

    public IdentityCardInfoRepository getIdentityCardInfoRepository() {
        return IdentityCardInfoRepository.getInstance(getDatabase());
    }

    public LogRepository getLogRepository() {
        return LogRepository.getInstance(getDatabase());
    }

    public PacketRepository getPacketRepository() {
        return PacketRepository.getInstance(getDatabase(), databaseOptions);
    }

    public QuestionsRepository getQuestionsRepository() {
        return QuestionsRepository.getInstance(getDatabase());
    }

    public RaffleRepository getRaffleRepository() {
        return RaffleRepository.getInstance(getDatabase());
    }

    public ReplacementCharsRepository getReplacementCharsRepository() {
        return ReplacementCharsRepository.getInstance(getDatabase());
    }

    public ReportEntryRepository getReportEntryRepository() {
        return ReportEntryRepository.getInstance(getDatabase());
    }

    public ReportsContributorsRepository getReportsContributorsRepository() {
        return ReportsContributorsRepository.getInstance(getDatabase());
    }

    public SubscriptionRepository getSubscriptionRepository() {
        return SubscriptionRepository.getInstance(getDatabase());
    }

    public SurveyRepository getSurveyRepository() {
        return SurveyRepository.getInstance(getDatabase(), databaseOptions);
    }

    public ThemeRepository getThemeRepository() {
        return ThemeRepository.getInstance(getDatabase(), databaseOptions);
    }

    /**
     * Android runs Application.onCreate before any activity, service or receiver of the app is
     * created, which is what lets the getters rely on databaseOptions being set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per process. It is built after super.onCreate() so the base application is
        // set up before it.
        databaseOptions = new DaoProvider();
        // WorkManager keeps enqueued work across restarts, so this drops whatever an earlier run
        // scheduled. This first getInstance call also makes WorkManager initialise itself from
        // getWorkManagerConfiguration, because the class implements Configuration.Provider.
        WorkManager.getInstance(this).cancelAllWork();
    }

    public UserCoursesRepository getUserCoursesRepository() {
        return UserCoursesRepository.getInstance(getDatabase());
    }

    public ValidCharsRepository getValidCharsRepository() {
        return ValidCharsRepository.getInstance(getDatabase());
    }

    public WeeklyAchievementRepository getWeeklyAchievementRepository() {
        return WeeklyAchievementRepository.getInstance(getDatabase());
    }

    /**
     * WorkManager starts on first use with its default configuration; the manifest brings no
     * initializer of its own.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // A builder with no settings applied, so WorkManager keeps its own default executor,
        // logging level and worker factory.
        return new Configuration.Builder().build();
    }
}
