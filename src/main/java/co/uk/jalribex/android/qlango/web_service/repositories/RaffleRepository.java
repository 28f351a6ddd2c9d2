/*
 * Fetches raffle data from the web service and delivers it, or failure details, through LiveData
 * objects the caller supplies. A lazily created singleton builds a new Retrofit service with the
 * current user's access token on every fetch. It then hands the call and both LiveData objects to
 * the base class's enqueueCall.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.RaffleData;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import retrofit2.Call;
import retrofit2.http.GET;

public class RaffleRepository extends BaseRepository {
   private static volatile RaffleRepository instance;


   protected RaffleRepository(QDatabase qDatabase) {
      super(qDatabase);
   }

   /**
    * Uses double-checked locking on the class lock. Only the database passed by the first caller
    * is kept; the argument of every later call is ignored.
    */
   public static RaffleRepository getInstance(QDatabase qDatabase) {
      if (instance == null) {
         synchronized (RaffleRepository.class) {
            if (instance == null) {
               instance = new RaffleRepository(qDatabase);
            }
         }
      }
      return instance;
   }

   public void fetchRaffleData(MutableLiveData<RaffleData> raffleDataMutableLiveData, MutableLiveData<WebserviceFailureInformation> failureInformationMutableLiveData) {
      RaffleWS service = ServiceGenerator.createService(RaffleWS.class, QUser.getInstance().getAccessToken());
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<RaffleData>> call = service.getRaffleData();
      enqueueCall(call, raffleDataMutableLiveData, failureInformationMutableLiveData);
   }

   /**
    * Retrofit binds this interface to the versioned endpoint api/Raffle/v2, which takes no
    * parameters.
    */
   private interface RaffleWS {
      @GET("api/Raffle/v2")
      Call<co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric<RaffleData>> getRaffleData();
   }
}
