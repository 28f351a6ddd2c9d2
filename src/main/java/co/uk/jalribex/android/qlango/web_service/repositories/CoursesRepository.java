/*
 * Loads the course list, serving it from a field cache when possible and otherwise from the
 * server. The repository is a single shared instance held in a static field, so the cache lasts as
 * long as that instance.
 */
package co.uk.jalribex.android.qlango.web_service.repositories;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.QApplication;
import co.uk.jalribex.android.qlango.database.QDatabase;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.Course;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;
import co.uk.jalribex.android.qlango.web_service.model.WebserviceFailureInformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public class CoursesRepository extends BaseRepository {
    private static volatile CoursesRepository instance;

    /**
     * Cache assigned from the return value of callWebservice; null until first assigned.
     */
    private ArrayList<Course> courses;

    private interface CoursesWS {
        @GET("api/Courses/")
        Call<SuccessGeneric<ArrayList<Course>>> getAllCourses();
    }

    protected CoursesRepository(QDatabase database) {
        super(database);
    }

    /**
     * The database matters only for the call that creates the instance; later calls return the
     * existing one.
     */
    public static CoursesRepository getInstance(QDatabase database, QApplication application) {
        if (instance == null) {
            synchronized (CoursesRepository.class) {
                if (instance == null) {
                    instance = new CoursesRepository(database);
                }
            }
        }

        return instance;
    }

    public void loadCourses(MutableLiveData<ArrayList<Course>> courses, MutableLiveData<WebserviceFailureInformation> wsFailureLiveData) {
        // The cached list is reused only when it holds more than one course; otherwise, null
        // included, a network call is made and its result stored in the field.
        if (this.courses != null && this.courses.size() > 1) {
            FirebaseCrashlytics.getInstance().log("Courses loaded from cache");
            courses.postValue(this.courses);
        }
        else {
            FirebaseCrashlytics.getInstance().log("CoursesWS");
            CoursesWS coursesWS = ServiceGenerator.createService(CoursesWS.class, QUser.getInstance().getAccessToken());
            this.courses = callWebservice(coursesWS.getAllCourses(), courses, wsFailureLiveData);
        }
    }
}
