/*
 * Provides one shared repository for lesson packets and daily game limits, backed by the DAOs of
 * QDatabase and the PacketsWS Retrofit endpoints. Plain reads go straight to the DAOs. A load
 * first checks the cache on the disk executor; when that is empty it runs PacketFetchTask on the
 * network executor, and its callback chain replaces the cached rows and may retry once.
 * getPacketsLive starts such a load and returns the DAO's LiveData, which sees the new rows once
 * they are written. Hard-packet and next-lesson calls deliver their results through
 * BaseRepository.loadFromWebService into LiveData the caller supplies.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.DaoProvider;
import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.HardPacketsReturn;
import co.uk.jalribex.android.qlango.web_service.model.NextLessonData;
import co.uk.jalribex.android.qlango.web_service.model.PacketsAndDailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;
import co.uk.jalribex.android.qlango.web_service.repositories.BaseRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class PacketRepository extends BaseRepository {

    interface PacketsWS {

        /**
         * The reply holds both the packet list and the daily games limit, and PacketSaveTask
         * stores both.
         */
        @GET("api/PacketWithDifficulty/")
        Call<SuccessGeneric<PacketsAndDailyGamesLimit>> getPackets(@Query("questionLanguage") String questionLanguage,
                                                                   @Query("answerLanguage") String answerLanguage,
                                                                   @Query("themeNumber") int themeNumber,
                                                                   @Query("subthemeNumber") int subthemeNumber);


        @GET("api/fpackets/HardPackets/")
        Call<SuccessGeneric<HardPacketsReturn>> createHardPacketsForMode(@Query("questionLanguage") String questionLanguage,
                                                                         @Query("answerLanguage") String answerLanguage,
                                                                         @Query("themeId") int themeId,
                                                                         @Query("subthemeId") int subthemeId,
                                                                         @Query("level")      String level,
                                                                         @Query("content") int content,
                                                                         @Query("modeNumber") int modeNumber);

        @GET("api/fpackets/RefreshHardPckets/")
        Call<SuccessGeneric<HardPacketsReturn>> refreshHardPacketsForMode(@Query("questionLanguage") String questionLanguage,
                                                                         @Query("answerLanguage") String answerLanguage,
                                                                         @Query("themeId") int themeId,
                                                                         @Query("subthemeId") int subthemeId,
                                                                         @Query("level")      String level,
                                                                         @Query("content") int content,
                                                                         @Query("modeNumber") int modeNumber);

        @GET("api/fpackets/CreateHardPackets/")
        Call<SuccessGeneric<ArrayList<HardPacketsReturn>>> createHardPackets(@Query("questionLanguage") String questionLanguage,
                                                                             @Query("answerLanguage") String answerLanguage,
                                                                             @Query("themeId") int themeId,
                                                                             @Query("subthemeId") int subthemeId,
                                                                             @Query("level")      String level,
                                                                             @Query("content") int content);

        @GET("api/fpackets/NextLesson/")
        Call<SuccessGeneric<NextLessonData>> getNextLesson(@Query("questionLanguage") String questionLanguage,
                                                           @Query("answerLanguage") String answerLanguage,
                                                           @Query("uiLanguage") String uiLanguage,
                                                           @Query("level")      String level,
                                                           @Query("content") int content);

    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PacketRepository instance;

    protected PacketRepository(QDatabase qDatabase, DaoProvider daoProvider) {
        super(qDatabase, daoProvider);
    }

    /**
     * Only the first call creates the instance. Later calls return it and ignore their arguments,
     * so the first caller's database and provider stay in use.
     */
    public static PacketRepository getInstance(QDatabase qDatabase, DaoProvider daoProvider) {
        if (instance == null) {
            synchronized (PacketRepository.class) {
                if (instance == null) {
                    instance = new PacketRepository(qDatabase, daoProvider);
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the disk executor because the DAO query blocks. The query also receives
     * refreshThreshold(). Any non-empty result leaves the cache as it is, and only zero rows start
     * a server fetch.
     */
    final void loadPacketsIfAbsent(final int mode,
                                   final String questionLanguage,
                                   final String answerLanguage,
                                   final int themeNumber,
                                   final int subthemeNumber,
                                   final boolean isRetry) {
        daoProvider.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<PacketEntity> packets = database.packetDao().getCachedPackets(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber, refreshThreshold());
                if (packets.size() == 0) {
                    fetchPacketsFromServer(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber, isRetry);
                }
            }
        });
    }

    /**
     * Blocking DAO reads with no cache check and no network fallback.
     */
    public PacketEntity getPacket(int packetNumber, int packetGroupNumber) {
        return database.packetDao().getPacket(packetNumber, packetGroupNumber);
    }

    public UserDailyGamesLimitEntity getDailyGamesLimit(int mode) {
        return database.userDailyGamesLimitDao().getDailyGamesLimit(mode);
    }

    public void loadPackets(final int mode, final String questionLanguage, final String answerLanguage, final int themeNumber, final int subthemeNumber) {
        loadPacketsIfAbsent(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber, false);
    }

    /**
     * Builds the call on the caller's thread, then executes it synchronously on the network
     * executor. Retrofit's execute throws only on transport errors, not on an HTTP error status,
     * so any completed call continues. Next, on the disk executor, it deletes the packets cached
     * under subthemeNumber + 200, and only after that hops back to the network executor to refetch
     * that same key. So the delete always runs before the fetch. subThemeType is sent as
     * modeNumber, and level and content go only to the server.
     */
    public void refreshHardPackets(final int mode, final String questionLanguage, final String answerLanguage, final int themeNumber, final int subthemeNumber, final String level, int content, final int subThemeType) {
        Call<SuccessGeneric<HardPacketsReturn>> hardPacketsCall = ServiceGenerator.createService(PacketsWS.class, QUser.getInstance().getAccessToken()).refreshHardPacketsForMode(questionLanguage, answerLanguage, themeNumber, subthemeNumber, level, content, subThemeType);
        daoProvider.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hardPacketsCall.execute();
                    daoProvider.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Must use the same +200 offset as the refetch below, or the new rows
                            // would land under a different key than the deleted ones.
                            database.packetDao().deletePackets(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber + 200);
                            daoProvider.networkIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    fetchPacketsFromServer(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber + 200, false);
                                }
                            });
                        }
                    });

                } catch (Exception ex) {
                    // a failed refresh is ignored
                }
            }
        });
    }


    /**
     * Only schedules the task. PacketFetchTask enqueues the call asynchronously, so the network
     * thread is freed quickly.
     */
    public void fetchPacketsFromServer(int mode, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber, boolean isRetry) {
        daoProvider.networkIO().execute(new PacketFetchTask(this, questionLanguage, answerLanguage, themeNumber, subthemeNumber, mode, isRetry));
    }

    /**
     * The result reaches the caller only through the result LiveData. errorMessage is created
     * locally for each call.
     */
    public void createHardPackets2(final MutableLiveData<ArrayList<HardPacketsReturn>> result,
                                   String questionLanguage,
                                   String answerLanguage,
                                   int themeNumber,
                                   int subthemeNumber,
                                   String level,
                                   int content) {
        Call<SuccessGeneric<ArrayList<HardPacketsReturn>>> hardPacketsCall = ServiceGenerator.createService(PacketsWS.class, QUser.getInstance().getAccessToken())
                .createHardPackets(questionLanguage,
                        answerLanguage,
                        themeNumber,
                        subthemeNumber,
                        level,
                        content );
        final MutableLiveData<WebserviceFailureInformation> errorMessage = new MutableLiveData<>();
        loadFromWebService(hardPacketsCall, result, errorMessage);

    }

    /**
     * Works like createHardPackets2: the data is published into result, and the error LiveData
     * stays local.
     */
    public void getNextLesson2(final MutableLiveData<NextLessonData> result,
                               String questionLanguage,
                               String answerLanguage,
                               String uiLanguage,
                               String level,
                               int content) {
        Call<SuccessGeneric<NextLessonData>> nextLessonDataCall =
                ServiceGenerator.createService(PacketsWS.class, QUser.getInstance().getAccessToken())
                        .getNextLesson(
                                questionLanguage,
                                answerLanguage,
                                uiLanguage,
                                level,
                                content );

        final MutableLiveData<WebserviceFailureInformation> errorMessage = new MutableLiveData<>();
        loadFromWebService(nextLessonDataCall, result, errorMessage);
    }

    /**
     * Blocking inserts, to be called off the main thread, as PacketSaveTask does on diskIO.
     */
    public void savePacket(PacketEntity packet) {
        database.packetDao().insertPacket(packet);
    }

    public void saveDailyGamesLimit(UserDailyGamesLimitEntity dailyGamesLimit) {
        database.userDailyGamesLimitDao().insert(dailyGamesLimit);
    }

    public LiveData<UserDailyGamesLimitEntity> getDailyGamesLimitLive(int mode) {
        return database.userDailyGamesLimitDao().getDailyGamesLimitLive(mode);
    }

    /**
     * Every call also starts the cache check and a possible server fetch. The returned LiveData
     * reflects the database, so observers see server packets only after PacketSaveTask writes
     * them.
     */
    public LiveData<List<PacketEntity>> getPacketsLive(int mode, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber) {
        loadPackets(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber);
        return database.packetDao().getPacketsLive(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber);
    }

    /**
     * A blocking read that, unlike getPacketsLive, triggers no load.
     */
    public List<PacketEntity> getPackets2(int mode, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber) {
        return database.packetDao().getPackets(mode, questionLanguage, answerLanguage, themeNumber, subthemeNumber);
    }
}
