/*
 * Moves surveys between the web service and the local survey table. Fetching and posting are
 * submitted to AppExecutors.backgroundExecutor(), where a Retrofit call is enqueued with a
 * callback object that receives this repository. Reads go straight to the survey DAO, either as a
 * plain list or as LiveData. Unlike the other repositories here, this one is built with a
 * DaoProvider as well as the database.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.LiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.database.DaoProvider;
import co.uk.jalribex.android.qlango.database.entity.SurveyDataEntitiy;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.SurveyAnswer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public class SurveyRepository extends BaseRepository {
   private static volatile SurveyRepository instance;

   protected SurveyRepository(QDatabase database, DaoProvider daoProvider) {
      super(database, daoProvider);
   }

   /**
    * Uses double-checked locking on the class lock. Both the database and the DaoProvider come
    * from the first call only.
    */
   public static SurveyRepository getInstance(QDatabase database, DaoProvider daoProvider) {
      if (instance == null) {
         synchronized (SurveyRepository.class) {
            if (instance == null) {
               instance = new SurveyRepository(database, daoProvider);
            }
         }
      }
      return instance;
   }


   /**
    * Returns at once and gives the caller no result. The response is handled by
    * FetchSurveysCallback, which is given this repository instance.
    */
   public void fetchSurveysFromRemoteServer() {
      AppExecutors.backgroundExecutor().execute(() -> {
         FirebaseCrashlytics.getInstance().log("SurveyWS fetchSurveysFromRemoteServer");
         SurveyWS service = ServiceGenerator.createService(SurveyWS.class, QUser.getInstance().getAccessToken());
         service.getAllSurveysForUser().enqueue(new FetchSurveysCallback(this));
      });
   }



   /**
    * The same list serves as the POST body and is also handed to PostSurveyAnswerCallback, along
    * with this repository.
    */
   public void postSurveyAnswers(final ArrayList<SurveyAnswer> surveyAnswers) {
      AppExecutors.backgroundExecutor().execute(() -> {
         FirebaseCrashlytics.getInstance().log("SurveyWS fetchSurveysFromRemoteServer");
         SurveyWS service = ServiceGenerator.createService(SurveyWS.class, QUser.getInstance().getAccessToken());
         service.postSurveyAnswer(surveyAnswers).enqueue(new PostSurveyAnswerCallback(this, surveyAnswers));
      });
   }

   /**
    * The DAO returns a List directly, so this read blocks the calling thread until the query
    * finishes.
    */
   public List<SurveyDataEntitiy> getSurveys() {
      return database.surveyDao().getAllSurveys();
   }

   public LiveData<List<SurveyDataEntitiy>> getSurveysLiveData() {
      return database.surveyDao().getAllSurveysLiveData();
   }

   /**
    * GET and POST share the path api/survey/. The POST sends the answer list as its body and gets
    * a Boolean payload back.
    */
   private interface SurveyWS {
      @GET("api/survey/")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<ArrayList<SurveyDataEntitiy>>> getAllSurveysForUser();


      @POST("api/survey/")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<Boolean>> postSurveyAnswer(@Body ArrayList<SurveyAnswer> surveyAnswers);
   }
}
