/*
 * Declares the Retrofit GET on api/Courses/, which takes userId and language query parameters.
 * Also holds the courses list that AvailibleCoursesWSCallback appends parsed results to.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class AvailibleCoursesWS extends QlangoGameDataWebService<Void, Void, Void> {
    List<AvailibleCourses> courses = new ArrayList<>();

    protected Void doInBackground(Void... params) {
        throw new AbstractMethodError();
    }

    private interface IAvailibleCoursesWS {
        @GET("api/Courses/")
        Call<AvailibleCoursesWrapper> getAvailibleCourses(@Query("userId") String userId, @Query("language") String language);
    }
}
