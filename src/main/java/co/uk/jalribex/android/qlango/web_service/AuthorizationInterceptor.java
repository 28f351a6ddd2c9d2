/*
 * OkHttp interceptor that retries a request once after logging in again, when a logged-in session
 * gets a 401 or 403. It first sends the request. On those codes it re-authenticates through the
 * login or register call that matches the session type. It then resends the original method and
 * body with the Authorization header rebuilt from QUser's current token. Any exception during
 * re-authentication is only logged, and the first response is returned.
 */
package co.uk.jalribex.android.qlango.web_service;

import co.uk.jalribex.android.qlango.user_session.LoginSession;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.user_session.web_service.FBRegisterWS;
import co.uk.jalribex.android.qlango.user_session.web_service.GoogleRegisterWS;
import co.uk.jalribex.android.qlango.user_session.web_service.LoginWS;
import co.uk.jalribex.android.qlango.user_session.web_service.QlangoUserWebService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthorizationInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {

		Response response = chain.proceed(chain.request());

		Request o_request = chain.request();

		/** if user is logged in and get 401 or 403 try to reestablish the session */
		if (LoginSession.isLoggedIn()) {
            LoginSession session = LoginSession.getInstance();
            try {
				if (response.code() == 401 || response.code() == 403) {
					// A one-element array lets the anonymous callbacks write the flag, because
					// captured locals must be effectively final. The return value of each login
					// call also assigns it.
					final boolean[] reauthorized = {false};
					// A session type with no case here leaves the flag false, so the original 401
					// or 403 response is returned.
					switch (session.type) {
						case OURS:
							reauthorized[0] = new LoginWS(session.username, session.password, new QlangoUserWebService.AsyncResponse() {
								@Override
								public void processFinish(boolean success, String description) {
									if (success) {
										reauthorized[0] = true;
									}
								}
							}).login();
							break;
						case GOOGLE:
							reauthorized[0] = new GoogleRegisterWS(session.email, "ENG", session.token, new QlangoUserWebService.AsyncResponse() {
								@Override
								public void processFinish(boolean success, String description) {
									if (success) {
										reauthorized[0] = true;
									}
								}
							}).registerWithGoogle();
							break;
						case FACEBOOK:
							reauthorized[0] = (new FBRegisterWS(session.token, session.email, "ENG", new QlangoUserWebService.AsyncResponse() {
										@Override
										public void processFinish(boolean success, String errorMessage) {
											if (success) {
												reauthorized[0] = true;
											}
										}
									})).registerWithFacebook();
					}

					if (reauthorized[0]) {
						//if reauthorization was successful, resend the request with the new token
						Request.Builder builder = chain.request().newBuilder();
						builder.header("Accept", "application/json");
						builder.header("Content-Type", "application/json");
						builder.header("Authorization",
								QUser.getInstance().getAccessToken().getTokenType() + " "
										+ QUser.getInstance().getAccessToken().getAccessToken());

						builder.method(o_request.method(), o_request.body());

						// The first response is closed before proceeding again, which releases its
						// body and connection.
						response.close();
						response = chain.proceed(builder.build());
					}
				}
			}catch (Exception ex){
				/** some error occurred when trying to reenstablish login */
				FirebaseCrashlytics.getInstance().log("Failed to reenstablish login");
			}
		}
		// Returns either the first response or the retried one.
		return response;
	}

}
