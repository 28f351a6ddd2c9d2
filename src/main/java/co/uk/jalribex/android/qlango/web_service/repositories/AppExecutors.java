package co.uk.jalribex.android.qlango.web_service.repositories;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's background threads: one for the database, a pool for the network and one for other
 * work.
 */
public class AppExecutors {
    private static final Executor diskIO = Executors.newSingleThreadExecutor();
    private static final Executor networkIO = Executors.newFixedThreadPool(3);
    private static final Executor background = Executors.newSingleThreadExecutor();

    public static Executor diskIO() {
        return diskIO;
    }

    public static Executor networkIO() {
        return networkIO;
    }

    public static Executor backgroundExecutor() {
        return background;
    }
}
