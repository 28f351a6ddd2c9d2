package co.uk.jalribex.android.qlango.database;

import co.uk.jalribex.android.qlango.database.dao.DifficultySettingsDao;
import co.uk.jalribex.android.qlango.web_service.repositories.AppExecutors;

import java.util.concurrent.Executor;

/**
 * The executors the database and the repositories run their work on, and the DAOs reached without a
 * repository's own database field. The database is the one the first repository was built on.
 */
public class DaoProvider {
    private QDatabase database;

    public void setDatabase(QDatabase database) {
        this.database = database;
    }

    public Executor getExecutor() {
        return AppExecutors.diskIO();
    }

    public Executor diskIO() {
        return AppExecutors.diskIO();
    }

    public Executor networkIO() {
        return AppExecutors.networkIO();
    }

    public DifficultySettingsDao difficultySettingsDao() {
        return database.difficultySettingsDao();
    }
}
