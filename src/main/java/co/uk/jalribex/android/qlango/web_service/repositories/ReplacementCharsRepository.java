/*
 * Supplies per-language character replacement pairs, reading them first from the local database.
 * The web service is used only when nothing is stored for that language. Results and failures go
 * to LiveData objects the caller supplies, and the result LiveData is also returned so the caller
 * can observe it directly.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.entity.ReplacementCharsEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.ReplacementChar;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ReplacementCharsRepository extends BaseRepository  {
   private static volatile ReplacementCharsRepository instance;

   protected ReplacementCharsRepository(QDatabase qDatabase) {
      super(qDatabase);
   }

   /**
    * Uses double-checked locking on the class lock. Only the first caller's database is kept, and
    * later arguments are ignored.
    */
   public static ReplacementCharsRepository getInstance (QDatabase qDatabase)   {
      if ( instance == null )   {
         synchronized (ReplacementCharsRepository.class)   {
            if ( instance == null )   {
               instance = new ReplacementCharsRepository(qDatabase);
            }
         }
      }
      return instance;
   }

   public MutableLiveData<ArrayList<ReplacementChar>> getReplacementChars2 (@NonNull final MutableLiveData<ArrayList<ReplacementChar>> replacementCharsMutableLiveData,
                                                    @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData ,
                                                    @NonNull final String language) {


      // The DAO returns a List directly, so this lookup blocks the calling thread until the query
      // finishes. Results are published with postValue, which LiveData accepts from any thread.
      List<ReplacementCharsEntity> replacementCharsEntities = database.replacementCharsDao().getReplacementChars(language);
      ArrayList<ReplacementChar> replacementChars = new ArrayList<>();

      // A null or empty stored list means nothing is held for the language, so control falls
      // through to the network request below.
      if (replacementCharsEntities != null && replacementCharsEntities.size() > 0) {
         for (ReplacementCharsEntity entity : replacementCharsEntities)   {
            // Pairs with an empty from or to string are dropped. For stored rows ("a","b") and
            // ("","c"), only a→b is posted. If every row is dropped, an empty list is still posted
            // and no request is made.
            if (!entity.getFromChar().equals("") && !entity.getToChar().equals(""))   {
               replacementChars.add(new ReplacementChar(entity.getFromChar(), entity.getToChar()));
            }
         }
         replacementCharsMutableLiveData.postValue(replacementChars);
         return replacementCharsMutableLiveData;
      }


      FirebaseCrashlytics.getInstance().log("CharsWS");
      CharsWS service = ServiceGenerator.createService(CharsWS.class, QUser.getInstance().getAccessToken());
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<ReplacementChar>>> call = service.getReplacementChars(language);
      // Uses the base class's enqueueCacheableCall rather than the plain enqueueCall used for the
      // uncached endpoints. The response arrives after this method has returned, so the returned
      // LiveData may not hold it yet.
      enqueueCacheableCall(call, replacementCharsMutableLiveData, failureInformationMutableLiveData);
      return replacementCharsMutableLiveData;
   }


   /**
    * Retrofit interface for GET api/Chars/, with the language sent as the "language" query
    * parameter.
    */
   private interface CharsWS {
      @GET("api/Chars/")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<ReplacementChar>>> getReplacementChars(@Query("language") String variable);
   }
}
