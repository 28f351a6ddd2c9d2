// Stand-in for play-services-auth's Auth (the service can't be had here): the Google sign-in entry points.
// There is no Google account picker. The sign-in Intent starts nothing that answers by itself: under
// Robolectric the test answers it (ShadowActivity.receiveResult). The sign-in succeeds only with the
// account a test set with setTestAccount; otherwise it ends cancelled.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    /** The action of the sign-in Intent; a test finds the started sign-in by it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** The extra (a Bundle: id, email, displayName) that carries the chosen account. */
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private static final int SUCCESS = 0;
    private static final int SIGN_IN_CANCELLED = 12501;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new StandInSignInApi();

    private static GoogleSignInAccount testAccount;

    private Auth() {
    }

    /**
     * Test hook: the Google account the sign-in ends with from now on (the account a user would pick).
     * A null id takes it away, so that sign-in ends cancelled again. Static: a test resets it.
     */
    public static void setTestAccount(String id, String email, String displayName) {
        testAccount = id == null ? null : new GoogleSignInAccount(id, email, displayName);
    }

    /**
     * The sign-in Intent carries the test account set when the sign-in starts, so a test may answer it
     * with itself as the data. getSignInResultFromIntent takes the account from the data Intent, else
     * the test account; no data, or neither, is a cancelled sign-in.
     */
    private static final class StandInSignInApi implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent(ACTION_SIGN_IN);
            if (testAccount != null) {
                Bundle account = new Bundle();
                account.putString("id", testAccount.getId());
                account.putString("email", testAccount.getEmail());
                account.putString("displayName", testAccount.getDisplayName());
                intent.putExtra(EXTRA_ACCOUNT, account);
            }
            return intent;
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            GoogleSignInAccount account = null;
            if (data != null) {
                Bundle extra = data.getBundleExtra(EXTRA_ACCOUNT);
                if (extra != null) {
                    account = new GoogleSignInAccount(extra.getString("id"), extra.getString("email"),
                            extra.getString("displayName"));
                } else {
                    account = testAccount;
                }
            }
            if (account == null) {
                return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
            }
            return new GoogleSignInResult(account, new Status(SUCCESS));
        }

        /** Signing out of no Google session always succeeds; the test account stays set. */
        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<>(new Status(SUCCESS));
        }
    }
}
