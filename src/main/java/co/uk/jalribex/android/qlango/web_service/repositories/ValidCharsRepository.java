/*
 * Gets the set of valid characters for a language, preferring a row in the local database. It
 * falls back to the web service only when no row exists. The caller's LiveData receives the result
 * and is also returned, so the caller can observe the same object.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.entity.ValidCharsEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.ValidChars;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ValidCharsRepository extends BaseRepository {
   private static volatile ValidCharsRepository instance;

   protected ValidCharsRepository(QDatabase qDatabase) {
      super(qDatabase);
   }

   /**
    * Uses double-checked locking on the class lock. Only the first caller's database is kept, and
    * later arguments are ignored.
    */
   public static ValidCharsRepository getInstance(QDatabase qDatabase)   {
      if (instance == null)   {
         synchronized (ValidCharsRepository.class)   {
            if (instance == null)   {
               instance = new ValidCharsRepository(qDatabase);
            }
         }
      }
      return instance;
   }


    public MutableLiveData<ValidChars> getValidChars2 (@NonNull final MutableLiveData<ValidChars> validCharsMLD,
                                                     @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData ,
                                                     @NonNull final String language) {

       // The DAO returns the entity directly, so the lookup blocks the calling thread. The value
       // is then published with postValue, which LiveData accepts from any thread.
       ValidCharsEntity validCharsEntity = database.validCharsDao().getValidChars(language);
       // Any non-null row counts as stored, whatever string it holds, and in that case no request
       // is made.
       if (validCharsEntity != null) {
           validCharsMLD.postValue(new ValidChars(validCharsEntity.getValidChars()));
           return validCharsMLD;
        }

        FirebaseCrashlytics.getInstance().log("ValidCharsWS");
        ValidCharsWS service = ServiceGenerator.createService(ValidCharsWS.class, QUser.getInstance().getAccessToken());
        Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ValidChars>> call = service.getValidChars(language);

        // Like ReplacementCharsRepository, the network path uses the base class's
        // enqueueCacheableCall. The value arrives after this method returns, so the returned
        // LiveData may not hold it yet.
        enqueueCacheableCall(call, validCharsMLD, failureInformationMutableLiveData);

        return validCharsMLD;
    }


    /**
     * Retrofit interface for GET api/ValidChars/, with the language sent as the "language" query
     * parameter.
     */
    private interface ValidCharsWS {
        @GET("api/ValidChars/")
        Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ValidChars>> getValidChars(@Query("language") String variable);
    }
}
