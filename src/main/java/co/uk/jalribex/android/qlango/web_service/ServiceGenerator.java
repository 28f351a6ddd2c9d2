/*
 * Each overload turns its credentials into one Authorization value, or none, and hands it to
 * build, which makes a fresh OkHttp client and Retrofit instance on every call. A token gives its
 * type and access token; a username and password give HTTP Basic credentials. The callbacks of
 * enqueued calls are posted to the main looper, so they run on the main thread.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.uk.jalribex.android.qlango.R;

import com.facebook.FacebookSdk;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the web service. The base URL is the string resource server_url.
 * With a token each request carries "Authorization: <type> <token>"; a session that the server
 * rejects is re-established by the AuthorizationInterceptor.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, (Context) null);
    }

    public static <S> S createService(Class<S> serviceClass, Context context) {
        return build(serviceClass, context, null);
    }

    public static <S> S createService(Class<S> serviceClass, QlangoAccessToken token) {
        return createService(serviceClass, null, token);
    }

    public static <S> S createService(Class<S> serviceClass, Context context, QlangoAccessToken token) {
        // A token of type bearer with access token abc gives the header value "bearer abc"; a null
        // token sends no header at all.
        return build(serviceClass, context, token == null ? null : token.getTokenType() + " " + token.getAccessToken());
    }

    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        return build(serviceClass, null, Credentials.basic(username, password));
    }

    private static <S> S build(Class<S> serviceClass, Context context, final String authorization) {
        // Without a context, the application context comes from the Facebook SDK; the context is
        // used only to read the base URL.
        Context appContext = context != null ? context.getApplicationContext() : FacebookSdk.getApplicationContext();
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (authorization != null) {
            client.addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder().header("Authorization", authorization);
                return chain.proceed(request.build());
            });
        }
        // Added after the header interceptor, so it sees each request with the Authorization
        // header already set.
        client.addInterceptor(new AuthorizationInterceptor());
        return new Retrofit.Builder()
                .baseUrl(appContext.getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client.build())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(serviceClass);
    }
}
