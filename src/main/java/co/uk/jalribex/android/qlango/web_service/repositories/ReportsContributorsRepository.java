/*
 * Loads the list of best helpers for a pair of question and answer languages from the web service.
 * A lazily created singleton logs a Crashlytics breadcrumb and builds a Retrofit service carrying
 * the current access token. It then hands the call to the base class's enqueueCall, together with
 * the result and failure LiveData the caller supplies. Nothing is cached, so each call makes a
 * request.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.BestHelper;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ReportsContributorsRepository extends BaseRepository {
   private static volatile ReportsContributorsRepository instance;

   protected ReportsContributorsRepository(QDatabase qDatabase) {
      super(qDatabase);
   }

   /**
    * Uses double-checked locking on the class lock. Only the database passed on the first call is
    * kept.
    */
   public static ReportsContributorsRepository getInstance(QDatabase qDatabase) {
      if (instance == null)   {
         synchronized (ReportsContributorsRepository.class)   {
            if (instance == null)   {
               instance = new ReportsContributorsRepository(qDatabase);
            }
         }
      }
      return instance;
   }

   /**
    * Both languages go into the query string. Retrofit leaves out a query parameter whose value is
    * null, so a null language is simply absent from the request URL.
    */
   public void fetchContributors(@NonNull final MutableLiveData<ArrayList<BestHelper>> bestHelperMutableLiveData,
                                 @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData,
                                 final String questionLanguage, final String answerLanguage) {
      FirebaseCrashlytics.getInstance().log("ReportsContributorsWS");
      ReportsContributorsWS service = ServiceGenerator.createService(ReportsContributorsWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<ArrayList<BestHelper>>> call = service.getContributors(questionLanguage, answerLanguage);
      enqueueCall(call, bestHelperMutableLiveData, failureInformationMutableLiveData);
   }


   /**
    * The query keys the server receives are all lower case (questionlanguage, answerlanguage),
    * unlike the Java parameter names.
    */
   private interface ReportsContributorsWS {
      @GET("api/besthelpers/")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<BestHelper>>> getContributors(@Query("questionlanguage") String questionLanguage,
                                                                                @Query("answerlanguage") String answerLanguage);
   }
}
