/*
 * Adds or removes a course for a user on the server, depending on a flag fixed at construction.
 * The constructor packs course id, user id and language into one CourseControl body.
 * doInBackground builds an authorized service, picks the endpoint from the flag, logs the URL and
 * enqueues the call. The outcome is reported through asyncResponse.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CourseAddRemoveWS extends QlangoGameDataWebService<Void, Void, Void> {
    private CourseControl courseControl;
    private Context context;
    /**
     * true selects addCourse; false selects removeCourse.
     */
    private boolean add;

    public CourseAddRemoveWS(boolean isAddRequest,
                             Context c,
                             int courseid,
                             String userid,
                             String language,
                             AsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
        this.add = isAddRequest;
        context = c;
        courseControl = new CourseControl(courseid, userid, language);
    }

    @Override
    protected Void doInBackground(Void... params) {

        FirebaseCrashlytics.getInstance().log("CourseAddRemoveWS add=" + add);

        ICourseAddRemoveWS courseAddRemoveWS =
                ServiceGenerator.createService(ICourseAddRemoveWS.class, context, QUser.getInstance().getValidAccessToken(context));

        Call<SuccessWrapper> call;
        // Both branches POST the same CourseControl body. Add goes to api/Courses/ and remove goes
        // to api/CourseUsers/.
        if (add) {
            call = courseAddRemoveWS.addCourse(courseControl);
        } else {
            call = courseAddRemoveWS.removeCourse(courseControl);
        }

        FirebaseCrashlytics.getInstance().log(call.request().url().toString().replaceAll("\\.", "[pika]").replaceAll("https://", "[ws_call]"));

        call.enqueue(new Callback<SuccessWrapper>() {
            @Override
            public void onFailure(Call<SuccessWrapper> call, Throwable t) {
                logError(t);
                asyncResponse.processFinish(false, t.toString());
            }

            @Override
            public void onResponse(Call<SuccessWrapper> call, Response<SuccessWrapper> response) {
                try {
                    // Reading this field makes a null body or null result throw, which routes that
                    // case to handleError. The string itself is not compared before success is
                    // reported.
                    String res = response.body().result.success;
                    asyncResponse.processFinish(true, "");
                } catch (Exception ex) {
                    handleError(ex, response.errorBody(), asyncResponse);
                }
            }
        });

        // Returns at once; the result is delivered only through the callback.
        return null;
    }

    private interface ICourseAddRemoveWS {
        @POST("api/Courses/")
        Call<SuccessWrapper> addCourse(@Body CourseControl courseControl);

        @POST("api/CourseUsers/")
        Call<SuccessWrapper> removeCourse(@Body CourseControl courseControl);
    }
}
