/*
 * Holds the course list that UserCoursesCallback fills and declares the GET endpoint that takes a
 * user id and a UI language. Running it as a task throws AbstractMethodError instead of making a
 * request.
 */
package co.uk.jalribex.android.qlango.web_service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class UserCoursesWS extends QlangoGameDataWebService<Void, Void, Void> {
    /**
     * Starts empty; package-private so UserCoursesCallback can append to it.
     */
    List<MyCoursesList> courses = new ArrayList<>();

    @Override
    protected Void doInBackground(Void... voids) {
        // Not implemented for this service.
        throw new AbstractMethodError();
    }

    private interface IUserCoursesWS {
        @GET("api/CourseUsers/New/")
        Call<QlangoGameDataWebService<Void, Void, Void>.MyCoursesListWrapper> getUserCourses(@Query("userId") String userId,
                                                  @Query("uilng") String language);
    }

}
