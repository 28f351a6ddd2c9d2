/*
 * Retrofit callback for CourseLanguageListWS. A reply's result list is appended to the owner's
 * courseLanguages and success is reported. Network failures and replies without a body go to the
 * owner's error reporting instead.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CourseLanguageListWSCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.CourseLanguageListWrapper> {

    final CourseLanguageListWS owner;

    CourseLanguageListWSCallback(CourseLanguageListWS ws)
    {
        owner = ws;
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.CourseLanguageListWrapper> call, Throwable t) {
        owner.logError(t);
        owner.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.CourseLanguageListWrapper> call,
                           Response<QlangoGameDataWebService<Void, Void, Void>.CourseLanguageListWrapper> response) {
        try {
            // Appends rather than replaces, so reusing the same owner accumulates entries. A null
            // body on a non-2xx reply throws here and goes to handleError.
            owner.courseLanguages.addAll(response.body().result);
            owner.asyncResponse.processFinish(true, "");
        } catch (Exception ex) {
            owner.handleError(ex, response.errorBody(), owner.asyncResponse);
        }
    }
}
