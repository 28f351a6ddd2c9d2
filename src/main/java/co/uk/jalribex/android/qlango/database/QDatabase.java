/*
 * Holds the app's single Room database, main-db, and publishes when its data is ready. getInstance
 * builds it once under a lock, using the application context, a CreateCallback and the destructive
 * migration fallback. Readiness is posted by one of two paths. If the file already exists when the
 * instance is made, notifyDataReady runs at once. Otherwise Room's onCreate, on first open, queues
 * a PopulateTask that calls notifyDataReady through getInstance.
 */
package co.uk.jalribex.android.qlango.database;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import co.uk.jalribex.android.qlango.database.converter.DateConverter;
import co.uk.jalribex.android.qlango.database.converter.DateKeyFormatter;
import co.uk.jalribex.android.qlango.database.converter.IntArrayConverter;
import co.uk.jalribex.android.qlango.database.converter.ListConverter;
import co.uk.jalribex.android.qlango.database.converter.ThemeConverter;
import co.uk.jalribex.android.qlango.database.dao.DifficultySettingsDao;
import co.uk.jalribex.android.qlango.database.dao.PacketDao;
import co.uk.jalribex.android.qlango.database.dao.PurchaseDataDao;
import co.uk.jalribex.android.qlango.database.dao.QuestionsDao;
import co.uk.jalribex.android.qlango.database.dao.ReplacementCharsDao;
import co.uk.jalribex.android.qlango.database.dao.SurveyDao;
import co.uk.jalribex.android.qlango.database.dao.ThemeDao;
import co.uk.jalribex.android.qlango.database.dao.UserDailyGamesLimitDao;
import co.uk.jalribex.android.qlango.database.dao.ValidCharsDao;
import co.uk.jalribex.android.qlango.database.dao.WeeklyAchievementDataDao;
import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.PurchaseDataEntity;
import co.uk.jalribex.android.qlango.database.entity.QuestionsEntitiy;
import co.uk.jalribex.android.qlango.database.entity.ReplacementCharsEntity;
import co.uk.jalribex.android.qlango.database.entity.SurveyDataEntitiy;
import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;
import co.uk.jalribex.android.qlango.database.entity.ValidCharsEntity;
import co.uk.jalribex.android.qlango.database.entity.WeeklyAchievementDataEntity;

import java.io.File;

/**
 * When the version rises and Room finds no migration path, the destructive fallback set in create
 * wipes and rebuilds these tables, so stored rows are lost.
 */
@Database(entities = {WeeklyAchievementDataEntity.class, ReplacementCharsEntity.class, ValidCharsEntity.class,
        QuestionsEntitiy.class, PacketEntity.class, UserDailyGamesLimitEntity.class, ThemeEntity.class,
        DifficultySettingsEntity.class, PurchaseDataEntity.class, SurveyDataEntitiy.class}, version = 26, exportSchema = false)
@TypeConverters({ListConverter.class, ThemeConverter.class, DateKeyFormatter.class, DateConverter.class, IntArrayConverter.class})
public abstract class QDatabase extends RoomDatabase {

    // volatile so the unlocked null check in getInstance sees a fully built instance published by
    // another thread.
    private static volatile QDatabase instance;
    // Holds no value until notifyDataReady sets it to true; postValue lets that happen from the
    // executor thread.
    private final MutableLiveData<Boolean> databaseExists = new MutableLiveData<>();

    public abstract PacketDao packetDao();
    public abstract DifficultySettingsDao difficultySettingsDao();
    public abstract QuestionsDao questionsDao();
    public abstract ReplacementCharsDao replacementCharsDao();
    public abstract ThemeDao themeDao();
    public abstract WeeklyAchievementDataDao weeklyAchievementDao();
    public abstract UserDailyGamesLimitDao userDailyGamesLimitDao();
    public abstract PurchaseDataDao purchaseDataDao();
    public abstract SurveyDao surveyDao();
    public abstract ValidCharsDao validCharsDao();

    // build does not open the database, so the callback's onCreate comes later, on first real
    // access, and only when the file is being created.
    private static QDatabase create(final Context context, DaoProvider daoProvider) {
        return Room.databaseBuilder(
                context,
                QDatabase.class,
                "main-db").addCallback(new CreateCallback(daoProvider, context)).fallbackToDestructiveMigration().build();
    }

    // Covers a database file left from an earlier run: onCreate will not fire then, so the file's
    // presence is what posts readiness.
    private void checkDatabaseFile(Context context) {
        File databaseFile = context.getDatabasePath("main-db");
        if (databaseFile.exists()) {
            notifyDataReady();
        }
    }

    // Double-checked locking: the second null test inside the lock stops two racing threads from
    // both building. Arguments matter only on the first call; later calls return the stored
    // instance.
    public static QDatabase getInstance(Context context, DaoProvider daoProvider) {
        if (instance == null) {
            synchronized (QDatabase.class) {
                if (instance == null) {
                    // Only the application context reaches create and the callback, so the
                    // singleton holds no shorter-lived caller context.
                    instance = create(context.getApplicationContext(),daoProvider);
                    instance.checkDatabaseFile(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    final void notifyDataReady() {
        databaseExists.postValue(true);
    }

}
