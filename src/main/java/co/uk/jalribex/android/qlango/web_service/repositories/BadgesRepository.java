/*
 * Fetches a user's badges from the server and marks a medal as shown, delivering results through
 * LiveData. Each call logs a breadcrumb to Crashlytics, builds a service with the current access
 * token, then hands the call and both LiveData objects to callWebservice from BaseRepository. One
 * instance is shared through getInstance.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.Badge;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

public class BadgesRepository extends BaseRepository {
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile BadgesRepository instance;

    private interface BadgesWS {
        @GET("api/badges/allforuser/")
        Call<SuccessGeneric<ArrayList<Badge>>> getBadges();

        @PUT("api/badges/UpdateShownMedal/")
        Call<SuccessGeneric<Boolean>> putUpdateShownMedal(@Body Badge medal);
    }

    protected BadgesRepository(QDatabase database) {
        super(database);
    }

    /**
     * Double-checked locking: the database argument is used only by the call that creates the
     * instance; later calls return it unchanged and ignore their argument.
     */
    public static BadgesRepository getInstance(QDatabase database) {
        if (instance == null) {
            synchronized (ReportEntryRepository.class) {
                if (instance == null) {
                    instance = new BadgesRepository(database);
                }
            }
        }

        return instance;
    }

    public void loadBadges(MutableLiveData<ArrayList<Badge>> badges, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData) {
        FirebaseCrashlytics.getInstance().log("BadgesWS");
        // The service is built on each call from the token read at this moment, so a changed token
        // is picked up on the next request.
        BadgesWS badgesWS = ServiceGenerator.createService(BadgesWS.class, QUser.getInstance().getAccessToken());

        callWebservice(badgesWS.getBadges(), badges, wsFailureLiveData);
    }

    public void updateShownMedal(MutableLiveData<Boolean> saved, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData, Badge medal) {
        FirebaseCrashlytics.getInstance().log("BadgesWS put");
        BadgesWS badgesWS = ServiceGenerator.createService(BadgesWS.class, QUser.getInstance().getAccessToken());

        callWebservice(badgesWS.putUpdateShownMedal(medal), saved, wsFailureLiveData);
    }
}
