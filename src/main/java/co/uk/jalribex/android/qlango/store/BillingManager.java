package co.uk.jalribex.android.qlango.store;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.uk.jalribex.android.qlango.AppUtils;
import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.database.dao.PurchaseDataDao;
import co.uk.jalribex.android.qlango.database.entity.PurchaseDataEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.model.PurchaseData;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;
import co.uk.jalribex.android.qlango.web_service.repositories.AppExecutors;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's link to Google Play Billing: it connects, looks up the store's products, and launches
 * purchases. A paid purchase gives the user premium at once; it is kept in the database and sent
 * to the server (api/subscription), which extends the user's permissions. Purchases the server
 * does not have yet are sent again each time billing starts, when Play also lists what the user
 * owns.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private final BaseActivity activity;
    private final BillingClient billingClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests made before the connection was ready; they run once it is. */
    private final List<Runnable> pendingRequests = new ArrayList<>();
    private int responseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    public BillingManager(BaseActivity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        connect();
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                responseCode = billingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                for (Runnable request : new ArrayList<>(pendingRequests)) {
                    request.run();
                }
                pendingRequests.clear();
                queryOwnedPurchases(BillingClient.SkuType.SUBS);
                queryOwnedPurchases(BillingClient.SkuType.INAPP);
                AppExecutors.diskIO().execute(() -> uploadUnsentPurchases());
            }

            @Override
            public void onBillingServiceDisconnected() {
                responseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    /** How connecting to Play went: BillingClient.BillingResponseCode.OK once connected. */
    public int getResponseCode() {
        return responseCode;
    }

    /** Play's details of the given products of one type ("subs" or "inapp"). */
    public void querySkuDetails(String skuType, List<String> skus, final SkuDetailsResponseListener listener) {
        final SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        whenConnected(() -> billingClient.querySkuDetailsAsync(params, listener));
    }

    /** Opens Play's purchase screen for the product; the outcome comes to onPurchasesUpdated. */
    public void launchPurchase(final SkuDetails skuDetails) {
        whenConnected(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            BillingResult result = billingClient.launchBillingFlow(activity, params);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                FirebaseCrashlytics.getInstance().log("Billing flow not launched: " + result.getResponseCode() + " " + result.getDebugMessage());
            }
        });
    }

    /** Ends the connection; the screen is going away. */
    public void destroy() {
        pendingRequests.clear();
        billingClient.endConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            if (handlePurchases(purchases)) {
                leaveStore();
            }
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryOwnedPurchases(BillingClient.SkuType.SUBS);
            queryOwnedPurchases(BillingClient.SkuType.INAPP);
        }
        // USER_CANCELED and errors: nothing was bought.
    }

    private void whenConnected(Runnable request) {
        if (billingClient.isReady()) {
            request.run();
        } else {
            pendingRequests.add(request);
        }
    }

    private void queryOwnedPurchases(String skuType) {
        billingClient.queryPurchasesAsync(skuType, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchases(purchases);
            }
        });
    }

    /**
     * Gives the user premium for each paid purchase, acknowledges it to Play, and keeps and sends
     * it to the server. Returns whether any of them was paid; pending payments wait for Play.
     */
    private boolean handlePurchases(List<Purchase> purchases) {
        final List<PurchaseData> paid = new ArrayList<>();
        int userId = QUser.getInstance().getUserIdAsInt();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            QUser.getInstance().setSubscribed(true);
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, result -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        FirebaseCrashlytics.getInstance().log("Purchase not acknowledged: " + result.getResponseCode());
                    }
                });
            }
            for (String sku : purchase.getSkus()) {
                paid.add(new PurchaseData(userId, sku, purchase.getPurchaseToken(), purchase.getOrderId()));
            }
        }
        if (paid.isEmpty()) {
            return false;
        }
        AppExecutors.diskIO().execute(() -> {
            PurchaseDataDao dao = purchaseDataDao();
            for (PurchaseData purchaseData : paid) {
                dao.insert(new PurchaseDataEntity(purchaseData));
            }
            uploadUnsentPurchases();
        });
        return true;
    }

    /** On the database thread: sends the purchases the server does not have, and marks them sent once it has. */
    private void uploadUnsentPurchases() {
        final List<PurchaseDataEntity> unsent = purchaseDataDao().getUnsent();
        if (unsent.isEmpty()) {
            return;
        }
        List<PurchaseData> purchases = new ArrayList<>();
        for (PurchaseDataEntity entity : unsent) {
            purchases.add(entity.purchaseData);
        }
        final MutableLiveData<Boolean> sent = new MutableLiveData<>();
        final MutableLiveData<WebserviceFailureInformation> failure = new MutableLiveData<>();
        ((QApplication) activity.getApplication()).getSubscriptionRepository().postPurchaseData2(sent, failure, purchases);
        mainHandler.post(() -> sent.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean accepted) {
                sent.removeObserver(this);
                if (accepted == null || !accepted) {
                    return;
                }
                AppExecutors.diskIO().execute(() -> {
                    for (PurchaseDataEntity entity : unsent) {
                        entity.sentToServer = true;
                    }
                    purchaseDataDao().update(unsent);
                });
            }
        }));
    }

    private PurchaseDataDao purchaseDataDao() {
        return ((QApplication) activity.getApplication()).getDatabase().purchaseDataDao();
    }

    /**
     * After a purchase the store closes: at once if it is on screen, else when it comes back from
     * Play's purchase screen.
     */
    private void leaveStore() {
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            activity.finish();
        } else {
            AppUtils.finishOnResume = true;
        }
    }
}
