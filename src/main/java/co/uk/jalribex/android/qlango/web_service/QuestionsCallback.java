/*
 * Retrofit callback that completes a questions request for a QuestionsWS. On a 2xx reply it
 * appends the returned questions to that service's list and reports true to the service's
 * delegate. A transport failure or a non-2xx status reports false, and an exception while reading
 * the body goes to the shared error handler. The service's asyncResponse must be set before the
 * call is enqueued, because every path here uses it.
 */
package co.uk.jalribex.android.qlango.web_service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QuestionsCallback implements Callback<QlangoGameDataWebService<Void, Void, Void>.QuestionsWrapper> {
    /**
     * Owning service: this callback writes into its questions list and reports through its
     * delegate.
     */
    final QuestionsWS questionsWS;

    QuestionsCallback(QuestionsWS questionsWS) {
        this.questionsWS = questionsWS;
    }

    @Override
    public void onFailure(Call<QlangoGameDataWebService<Void, Void, Void>.QuestionsWrapper> call, Throwable t) {
        questionsWS.logError(t);
        questionsWS.asyncResponse.processFinish(false, t.toString());
    }

    @Override
    public void onResponse(Call<QlangoGameDataWebService<Void, Void, Void>.QuestionsWrapper> call,
                           Response<QlangoGameDataWebService<Void, Void, Void>.QuestionsWrapper> response) {
        try {
            // isSuccessful holds only for 2xx codes; other codes report "code message", for
            // example "404 Not Found".
            if (response.isSuccessful()) {
              // addAll appends, so a second response on the same service adds to the earlier
              // questions instead of replacing them. A null body throws here and is caught below.
              questionsWS.questions.addAll(response.body().result);
                questionsWS.asyncResponse.processFinish(true, "");
            } else {
                questionsWS.asyncResponse.processFinish(false, response.code() + " " + response.message());
            }
        } catch (Exception ex) {
            questionsWS.handleError(ex, response.errorBody(), questionsWS.asyncResponse);
        }

    }
}
