/*
 * Loads the user's courses, learning statistics for a language pair, and per-course progress from
 * the web service. All three go through the base class's enqueueCall with LiveData the caller
 * supplies. Progress alone has an in-memory cache in this singleton, keyed by user id and valid
 * for 60 seconds. Its three fields are written together on each network fetch and read together by
 * the cache check.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.UserCourse;
import co.uk.jalribex.android.qlango.web_service.model.UserCourseProgress;
import co.uk.jalribex.android.qlango.web_service.model.UserStats;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class UserCoursesRepository extends BaseRepository {
   private static volatile UserCoursesRepository instance;
   /**
    * Holds the time of the last progress request in milliseconds, with 0 meaning none yet. The
    * current time minus 0 is far above 60000, so the first check always misses.
    */
   private long cacheTimestamp = 0;
   /**
    * Holds whatever enqueueCall returned for the last progress request, cast to an ArrayList.
    */
   private ArrayList<UserCourseProgress> progressCache;
   /**
    * Holds the user id at the time of the last progress request. Comparing it with the current
    * user means a user who signs in later never receives the previous user's cached progress.
    */
   private int cachedUserId;

   protected UserCoursesRepository(QDatabase qDatabase) {
      super(qDatabase);
   }

   public static UserCoursesRepository getInstance(QDatabase qDatabase) {
      if (instance == null)   {
         synchronized (UserCoursesRepository.class)   {
            if (instance == null)   {
               instance = new UserCoursesRepository(qDatabase);
            }
         }
      }
      return instance;
   }

   /**
    * Makes a GET to api/UserCourses/ with no parameters. There is no caching, so each call goes to
    * the network.
    */
   public void fetchAllCourses(@NonNull final MutableLiveData<ArrayList<UserCourse>> listMutableLiveData,
                               @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData) {
      FirebaseCrashlytics.getInstance().log("UserCoursesWS");
      UserCoursesWS service = ServiceGenerator.createService(UserCoursesWS.class, QUser.getInstance().getAccessToken());
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<UserCourse>>> call = service.getAllCourses();
      enqueueCall(call, listMutableLiveData, failureInformationMutableLiveData);

   }

   /**
    * Sends both languages as lower-case query keys (questionlanguage, answerlanguage). Statistics
    * are not cached.
    */
   public void fetchUserStats(@NonNull final MutableLiveData<UserStats> userStatsMutableLiveData,
                              @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData,
                              final String questionLanguage, final String answerLanguage) {
      FirebaseCrashlytics.getInstance().log("getUserStats");
      UserCoursesWS service = ServiceGenerator.createService(UserCoursesWS.class, QUser.getInstance().getAccessToken());
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<UserStats>> call = service.getUserStats(questionLanguage, answerLanguage);
      enqueueCall(call, userStatsMutableLiveData, failureInformationMutableLiveData);

   }


   /**
    * A cache hit needs all four conditions: a non-null cache, more than one entry, the same user
    * id, and an age under 60000 ms. For example, if user 7 fetched 3 entries at t=1000000, a
    * request from user 7 at t=1030000 posts the cached list. At t=1061000 the age is 61000, so a
    * new request is sent. A cache holding exactly one entry is never reused.
    */
   public void fetchCoursesProgress(@NonNull final MutableLiveData<ArrayList<UserCourseProgress>> coursesProgressLiveData,
                                    @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData) {

      // Check if user is the same and cache is still valid
      if (progressCache != null && progressCache.size() > 1 && cachedUserId == QUser.getInstance().getUserIdAsInt() && System.currentTimeMillis() - cacheTimestamp < 60000) {
         FirebaseCrashlytics.getInstance().log("Courses progresss loaded from cache");
         coursesProgressLiveData.postValue(progressCache);
      } else {

         FirebaseCrashlytics.getInstance().log("UserCoursesProgressWS");
         UserCoursesWS service = ServiceGenerator.createService(UserCoursesWS.class, QUser.getInstance().getAccessToken());
         Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<UserCourseProgress>>> call = service.getAllCoursesProgress();
         // The user id and timestamp are recorded when the request is enqueued, not when its
         // response arrives, so the 60-second window starts at request time. The cast to the raw
         // ArrayList type is unchecked.
         progressCache = (ArrayList) enqueueCall(call, coursesProgressLiveData, failureInformationMutableLiveData);
         cachedUserId = QUser.getInstance().getUserIdAsInt();
         cacheTimestamp = System.currentTimeMillis();

      }
   }


   /**
    * All three endpoints are GETs, and only UserStats takes query parameters.
    */
   private interface UserCoursesWS {
      @GET("api/UserCourses/")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<UserCourse>>> getAllCourses();

      @GET("api/UserStats/")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<UserStats>> getUserStats(@Query("questionlanguage") String questionLanguage,
                                                                @Query("answerlanguage") String answerLanguage);

      @GET("api/UserCoursesProgress/")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<UserCourseProgress>>> getAllCoursesProgress();
   }
}
