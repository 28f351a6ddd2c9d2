/*
 * Repositories that extend this get the database and its DAO provider, wired together at
 * construction, and three ways to run a web service call that answers with a SuccessGeneric
 * wrapper. A successful response with a body posts its result into the given LiveData. Any other
 * response posts the server's errorMessage, or else the HTTP status, into the failure LiveData. A
 * transport error is recorded in Crashlytics before its text is posted.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.DaoProvider;
import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the repositories share: the database, the executors, and the calls that deliver a web
 * service's result into a LiveData, or its error message into the failure LiveData.
 */
public class BaseRepository {
    /** Cached rows older than this are fetched again. */
    private static final long REFRESH_INTERVAL = 60L * 60L * 1000L;

    public final QDatabase database;
    public final DaoProvider daoProvider;
    public final DaoProvider executors;

    protected BaseRepository(QDatabase database) {
        this(database, new DaoProvider());
    }

    protected BaseRepository(QDatabase database, DaoProvider daoProvider) {
        this.database = database;
        this.daoProvider = daoProvider;
        this.executors = daoProvider;
        // The provider gets the database here, before any subclass or callback can ask it for a
        // DAO.
        daoProvider.setDatabase(database);
    }

    /**
     * Runs the call on the calling thread and returns its result, or null when it failed.
     */
    protected <T> T callWebservice(Call<SuccessGeneric<T>> call, MutableLiveData<T> liveData,
                                   MutableLiveData<WebserviceFailureInformation> failureLiveData) {
        try {
            // execute blocks until the server answers, so this must run off the main thread, where
            // Android refuses network access.
            Response<SuccessGeneric<T>> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                // postValue rather than setValue, because this runs on a background thread;
                // observers get the value later on the main thread.
                liveData.postValue(response.body().result);
                return response.body().result;
            }
            failureLiveData.postValue(new WebserviceFailureInformation(errorMessage(response)));
        } catch (Exception e) {
            handleError(e);
            failureLiveData.postValue(new WebserviceFailureInformation(e.toString()));
        }
        return null;
    }

    /**
     * Sends the call in the background. The result arrives later in the LiveData, so this returns
     * null.
     */
    protected <T> T enqueueCall(Call<SuccessGeneric<T>> call, final MutableLiveData<T> liveData,
                                final MutableLiveData<WebserviceFailureInformation> failureLiveData) {
        call.enqueue(new Callback<SuccessGeneric<T>>() {
            @Override
            public void onResponse(Call<SuccessGeneric<T>> call, Response<SuccessGeneric<T>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    liveData.postValue(response.body().result);
                } else {
                    failureLiveData.postValue(new WebserviceFailureInformation(errorMessage(response)));
                }
            }

            @Override
            public void onFailure(Call<SuccessGeneric<T>> call, Throwable t) {
                handleError(t);
                failureLiveData.postValue(new WebserviceFailureInformation(t.toString()));
            }
        });
        // This is always null, so callers must observe liveData and not use the return value.
        return null;
    }

    protected <T> void enqueueCacheableCall(Call<SuccessGeneric<T>> call, MutableLiveData<T> liveData,
                                            MutableLiveData<WebserviceFailureInformation> failureLiveData) {
        enqueueCall(call, liveData, failureLiveData);
    }

    protected <T> void loadFromWebService(Call<SuccessGeneric<T>> call, MutableLiveData<T> liveData,
                                          MutableLiveData<WebserviceFailureInformation> failureLiveData) {
        enqueueCall(call, liveData, failureLiveData);
    }

    protected void handleError(Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    protected long refreshThreshold() {
        // One hour before now: at 10:00 the threshold is 09:00 in epoch milliseconds, and cached
        // rows fetched before it count as stale.
        return System.currentTimeMillis() - REFRESH_INTERVAL;
    }

    public long getMinRefreshTime() {
        return refreshThreshold();
    }

    private static String errorMessage(Response<?> response) {
        try {
            // Reads the errorMessage field of a JSON error body, so {"errorMessage":"Wrong
            // password"} gives "Wrong password".
            return new JSONObject(response.errorBody().string()).getString("errorMessage");
        } catch (Exception e) {
            // Any failure to read or parse lands here. This includes a successful response with an
            // empty body: its errorBody is null, so the message is "HTTP 200".
            return "HTTP " + response.code();
        }
    }
}
