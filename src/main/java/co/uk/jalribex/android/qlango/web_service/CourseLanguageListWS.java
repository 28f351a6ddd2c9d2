/*
 * Declares the Retrofit GET on api/CourseLng/new, keyed by language. Also holds the
 * courseLanguages list that CourseLanguageListWSCallback appends results to.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CourseLanguageListWS extends QlangoGameDataWebService<Void, Void, Void> {
    List<CourseLanguageList> courseLanguages = new ArrayList<>();

    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface ICourseLanguageListWS {
        @GET("api/CourseLng/new")
        Call<CourseLanguageListWrapper> getCourseLanguageList(@Query("language") String language);
    }
}
