/*
 * Fetches the list of identity card info entries from the server with the current user's token and
 * passes it to LiveData through the inherited callWebservice. A single instance is created lazily
 * and shared.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.IdentityCardInfo;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public class IdentityCardInfoRepository extends BaseRepository {
    /**
     * volatile pairs with the double-checked creation in getInstance, so no thread sees a
     * half-built object.
     */
    private static volatile IdentityCardInfoRepository instance;

    private interface IdentityCardInfoWS {
        @GET("api/IdentityCard/all")
        Call<SuccessGeneric<ArrayList<IdentityCardInfo>>> getIdentityCardInfo();
    }

    protected IdentityCardInfoRepository(QDatabase database) {
        super(database);
    }

    /**
     * Later calls return the existing instance and ignore their database argument.
     */
    public static IdentityCardInfoRepository getInstance(QDatabase database) {
        if (instance == null) {
            synchronized (ReportEntryRepository.class) {
                if (instance == null) {
                    instance = new IdentityCardInfoRepository(database);
                }
            }
        }

        return instance;
    }

    /**
     * Logs a Crashlytics breadcrumb first, then builds the service on each call, so the access
     * token is read fresh every time.
     */
    public void loadIdentityCardInfo(MutableLiveData<ArrayList<IdentityCardInfo>> identityCardInfoResult, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData) {
        FirebaseCrashlytics.getInstance().log("IdentityCardInfoWS");
        IdentityCardInfoWS identityCardInfoWS = ServiceGenerator.createService(IdentityCardInfoWS.class, QUser.getInstance().getAccessToken());

        callWebservice(identityCardInfoWS.getIdentityCardInfo(), identityCardInfoResult, wsFailureLiveData);
    }
}
