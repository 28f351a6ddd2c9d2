/*
 * Retrofit callback that completes a course-list request for a UserCoursesWS, appending the
 * returned courses to its list and reporting true, or reporting false with the exception text on
 * transport failure. Error statuses have no separate branch: body() is null for them, so reading
 * result throws and the error body goes to handleError.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserCoursesCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.MyCoursesListWrapper> {
    /**
     * Owning service whose courses list and delegate this callback uses.
     */
    final UserCoursesWS userCoursesWS;

    UserCoursesCallback(UserCoursesWS userCoursesWS) {
        this.userCoursesWS = userCoursesWS;
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.MyCoursesListWrapper> call, Throwable t) {
        userCoursesWS.logError(t);
        userCoursesWS.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.MyCoursesListWrapper> call,
                           Response<QlangoGameDataWebService<Void, Void, Void>.MyCoursesListWrapper> response) {
        try {
            // Appends, so repeated responses accumulate in the same list.
            userCoursesWS.courses.addAll(response.body().result);
            userCoursesWS.asyncResponse.processFinish(true, "");
        } catch (Exception ex) {
            userCoursesWS.handleError(ex, response.errorBody(), userCoursesWS.asyncResponse);
        }

    }
}
