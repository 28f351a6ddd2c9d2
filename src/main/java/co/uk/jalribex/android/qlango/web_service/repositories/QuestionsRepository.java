/*
 * Requests one packet of formatted questions from the server and delivers them through LiveData
 * via callWebservice from BaseRepository. The instance is created once and shared.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.Question;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class QuestionsRepository extends BaseRepository {
    private static volatile QuestionsRepository instance;

    private interface QuestionsWS {
        @GET("api/Questions/FormattedV3")
        Call<SuccessGeneric<ArrayList<Question>>> getQuestions(@Query("packet") int packet);
    }

    protected QuestionsRepository(QDatabase sQDatabase) {
        super(sQDatabase);
    }

    /**
     * Double-checked locking on a volatile field; the database is used only when the instance is
     * first created.
     */
    public static QuestionsRepository getInstance(QDatabase sQDatabase) {
        if (instance == null) {
            synchronized (QuestionsRepository.class) {
                if (instance == null) {
                    instance = new QuestionsRepository(sQDatabase);
                }
            }
        }

        return instance;
    }

    /**
     * Returns the same LiveData it was given, so callers can observe either one; the list is
     * delivered by callWebservice, which receives that LiveData, not through the return value.
     */
    public MutableLiveData<ArrayList<Question>> loadQuestions(MutableLiveData<ArrayList<Question>> questions, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData, int packet) {

        // The packet number is logged and also sent as the packet query parameter.
        FirebaseCrashlytics.getInstance().log("QuestionsWS - packet " + packet);

        QuestionsWS questionsWS = ServiceGenerator.createService(QuestionsWS.class, QUser.getInstance().getAccessToken());
        ArrayList<Question> questionArrayList = callWebservice(questionsWS.getQuestions(packet), questions, wsFailureLiveData);

        return questions;
    }
}
