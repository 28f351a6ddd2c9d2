/*
 * Wraps the report endpoints of the web service. It lists reports with their responses, either
 * unfiltered or for one question, changes a report's visibility, records a vote and marks reports
 * as read. Each method logs a Crashlytics breadcrumb and builds a new Retrofit service with the
 * access token current at call time. It then passes the call and the caller's result and failure
 * LiveData to the base class's enqueueCall. Each result LiveData is typed to the payload inside
 * SuccessGeneric, not to the wrapper itself. Nothing is stored locally, and the singleton keeps no
 * state of its own.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.ReportEntryParent;
import co.uk.jalribex.android.qlango.web_service.model.ReportVisibilityStatus;
import co.uk.jalribex.android.qlango.web_service.model.ReportVote;
import co.uk.jalribex.android.qlango.web_service.model.ReportVoteType;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public class ReportEntryRepository extends BaseRepository {
   private static volatile ReportEntryRepository instance;

   protected ReportEntryRepository(QDatabase qDatabase) {
      super(qDatabase);
   }

   /**
    * Uses double-checked locking on the class lock. Only the database from the first call is used,
    * and later arguments are ignored.
    */
   public static ReportEntryRepository getInstance(QDatabase qDatabase) {
      if (instance == null)   {
         synchronized (ReportEntryRepository.class)   {
            if (instance == null)   {
               instance = new ReportEntryRepository(qDatabase);
            }
         }
      }
      return instance;
   }

   /**
    * Requests api/report/ with no questionId parameter. This is the same path that
    * fetchReportsForQuestion uses, so the query parameter is the only difference between the two
    * requests.
    */
   public void fetchAllReports(@NonNull final MutableLiveData<ArrayList<ReportEntryParent>> repOrResMutableLiveData,
                               @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData) {
      FirebaseCrashlytics.getInstance().log("ReportsWS");
      ReportEntryRepository.ReportsWS service = ServiceGenerator.createService(ReportEntryRepository.ReportsWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<ArrayList<ReportEntryParent>>> call = service.getAllUsersReportsAndResponses();
      enqueueCall(call, repOrResMutableLiveData, failureInformationMutableLiveData);
   }

   /**
    * Uses the same endpoint with the question id added as a query parameter. For example,
    * questionId 42 produces api/report/?questionId=42.
    */
   public void fetchReportsForQuestion(@NonNull final MutableLiveData<ArrayList<ReportEntryParent>> repOrResMutableLiveData,
                                       @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData,
                                       final int questionId)   {
      FirebaseCrashlytics.getInstance().log("ReportsWS");
      ReportEntryRepository.ReportsWS service = ServiceGenerator.createService(ReportsWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<ArrayList<ReportEntryParent>>> call = service.getAllReportsAndResponsesForQuestion(questionId);
      enqueueCall(call, repOrResMutableLiveData, failureInformationMutableLiveData);
   }

   /**
    * Wraps the report id and the numeric status into a ReportVisibilityStatus body for a PUT. The
    * status is sent as given, with no range check here.
    */
   public void updateVisibilityStatus(@NonNull final MutableLiveData<Boolean> statusMutableLiveData,
                                      @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData,
                                      final int reportId, final int visibilityStatus)  {
      FirebaseCrashlytics.getInstance().log("ReportsWS put");
      ReportEntryRepository.ReportsWS service = ServiceGenerator.createService(ReportsWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<Boolean>> call = service.putUpdateVisibilityStatus(new ReportVisibilityStatus(reportId, visibilityStatus));
      enqueueCall(call, statusMutableLiveData, failureInformationMutableLiveData);
   }

   /**
    * The enum's representativeNumber is sent in the ReportVote body, not the enum itself. Because
    * that field is read before the request is built, a null reportVoteType throws a
    * NullPointerException here instead of reaching the network.
    */
   public void voteOnReport(@NonNull final MutableLiveData<Boolean> statusMutableLiveData,
                            @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData,
                            final int reportId,
                            final ReportVoteType reportVoteType)   {
      FirebaseCrashlytics.getInstance().log("ReportsWS post");
      ReportsWS service = ServiceGenerator.createService(ReportsWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<Boolean>> call =  service.postVoteOnReport(new ReportVote(reportId, reportVoteType.representativeNumber));
      enqueueCall(call, statusMutableLiveData, failureInformationMutableLiveData);
   }

   /**
    * Sends the list of report ids itself as the PUT body. The list is not checked here, so an
    * empty list is sent as it is.
    */
   public void updateReadStatus(@NonNull final MutableLiveData<Boolean> read,
                                @NonNull final MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData,
                                final ArrayList<Integer> reportIds)  {
      FirebaseCrashlytics.getInstance().log("ReportsWS put");
      ReportsWS service = ServiceGenerator.createService(ReportsWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<Boolean>> call = service.putUpdateReadStatus(reportIds);
      enqueueCall(call, read, failureInformationMutableLiveData);
   }


   /**
    * The two GET methods share one path and differ only in the questionId query parameter. The PUT
    * and POST methods take model objects or the id list as the request body.
    */
   private interface ReportsWS {
      @GET("api/report/")
      Call<SuccessGeneric<ArrayList<ReportEntryParent>>> getAllUsersReportsAndResponses();

      @GET("api/report/")
      Call<SuccessGeneric<ArrayList<ReportEntryParent>>> getAllReportsAndResponsesForQuestion(@Query("questionId") int questionID);

      @PUT("api/report/UpdateVisibilityStatus/")
      Call<SuccessGeneric<Boolean>> putUpdateVisibilityStatus(@Body ReportVisibilityStatus reportVisibilityStatus);

      @POST("api/report/VoteOnReport/")
      Call<SuccessGeneric<Boolean>> postVoteOnReport(@Body ReportVote reportVote);

      @PUT("api/report/UpdateReadStatus/")
      Call<SuccessGeneric<Boolean>> putUpdateReadStatus(@Body ArrayList<Integer> readIds);
   }
}
