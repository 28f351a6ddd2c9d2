/*
 * Handles purchases against the web service. It redeems a code through an in-app request, loads
 * the Android store products for a promo code, and reports completed store purchases. Each method
 * logs a Crashlytics breadcrumb and creates a Retrofit service using the access token current at
 * call time. It then passes the call and the caller's two LiveData objects to the base class's
 * enqueueCall. This class keeps no data between calls apart from its singleton instance.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.AndroidStoreData;
import co.uk.jalribex.android.qlango.web_service.model.CodeRedeemInApp;
import co.uk.jalribex.android.qlango.web_service.model.PurchaseData;
import co.uk.jalribex.android.qlango.web_service.model.RedemptionSuccessAndValidity;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class SubscriptionRepository extends BaseRepository {
   private static SubscriptionRepository instance;

   protected SubscriptionRepository(QDatabase qDatabase) {
      super(qDatabase);
   }

   /**
    * Uses double-checked locking on the class lock. The database from the first call is the only
    * one ever used, and later arguments are ignored.
    */
   public static SubscriptionRepository getInstance(QDatabase qDatabase) {
      if (instance == null)   {
         synchronized (SubscriptionRepository.class)   {
            if (instance == null)   {
               instance = new SubscriptionRepository(qDatabase);
            }
         }
      }
      return instance;
   }

   /**
    * The caller-built CodeRedeemInApp is sent unchanged as the POST body to api/code/RedeemInApp/.
    * The result LiveData is typed to the RedemptionSuccessAndValidity payload.
    */
   public void redeemInApp(@NonNull final MutableLiveData<RedemptionSuccessAndValidity> successAndValidityMutableLiveData,
                           @NonNull final MutableLiveData<WebserviceFailureInformation> WFIMutableLiveData,
                           final CodeRedeemInApp codeRedeemInApp)   {
      FirebaseCrashlytics.getInstance().log("RedeemInApp");

      SubscriptionWS service = ServiceGenerator.createService(SubscriptionWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<RedemptionSuccessAndValidity>> call = service.postRedeemInApp(codeRedeemInApp);
      enqueueCall(call, successAndValidityMutableLiveData, WFIMutableLiveData);
   }

   /**
    * The promo code becomes the promoCode query parameter. When the code is null, Retrofit omits
    * the parameter, giving a request with no promoCode at all.
    */
   public void fetchStoreProducts(@NonNull final MutableLiveData<AndroidStoreData> storeDataMutableLiveData,
                                  @NonNull final MutableLiveData<WebserviceFailureInformation> WFIMutableLiveData,
                                  final String promocode)   {
      FirebaseCrashlytics.getInstance().log("RedeemInApp");

      SubscriptionWS service = ServiceGenerator.createService(SubscriptionWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<AndroidStoreData>> call = service.getStoreProducts(promocode);
      enqueueCall(call, storeDataMutableLiveData, WFIMutableLiveData);
   }

   /**
    * Sends the whole purchase list in one POST to api/subscription/, and the Boolean outcome is
    * bound to successMutableLiveData. The list is not checked for null or empty here.
    */
   public void postPurchaseData2 (@NonNull final MutableLiveData<Boolean> successMutableLiveData,
                                  @NonNull final MutableLiveData<WebserviceFailureInformation> WFIMutableLiveData,
                                  final List<PurchaseData> purchases)   {
      FirebaseCrashlytics.getInstance().log("SubscriptionWS");
      SubscriptionWS service = ServiceGenerator.createService(SubscriptionWS.class, QUser.getInstance().getAccessToken());
      Call<SuccessGeneric<Boolean>> call = service.postPurchaseData(purchases);
      enqueueCall(call, successMutableLiveData, WFIMutableLiveData);
   }

   /**
    * The two POST methods send their argument as the request body, while the store-products GET
    * sends the promo code as a query parameter.
    */
   private interface SubscriptionWS {
      @POST("api/code/RedeemInApp/")
      Call<SuccessGeneric<RedemptionSuccessAndValidity>> postRedeemInApp(@Body CodeRedeemInApp codeRedeemInApp);

      @GET("api/AndroidStoreProducts/")
      Call<SuccessGeneric<AndroidStoreData>> getStoreProducts(@Query("promoCode") String promocode);

      @POST("api/subscription/")
      Call<SuccessGeneric<Boolean>> postPurchaseData(@Body List<PurchaseData> list);
   }
}
