/*
 * Task that asks the packets endpoint for packets matching a language pair, theme, subtheme and
 * mode, sending the current user's access token. doInBackground only enqueues the call and returns
 * null. PacketsWSCallback later appends the packets to the caller's list and hands the daily games
 * limit to asyncResponseObject.
 */
package co.uk.jalribex.android.qlango.web_service;

import android.content.Context;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.model.DailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.PacketAndDailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.PacketList;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class PacketsWS extends QlangoGameDataWebService<Void, Void, Void> {

    /**
     * Shared with the caller by reference; PacketsWSCallback appends to it without clearing, so
     * entries already in the list stay.
     */
    List<PacketList> packets;
    private Context context;
    private String answerLanguage, questionLanguage, mode, subtheme, theme;

    public PacketsWS(Context context, String answerLanguage, String questionLanguage, String mode, String subtheme, String theme, List<PacketList> packets, AsyncResponseObject<DailyGamesLimit> asyncResponseObject) {
        this.context = context;
        this.answerLanguage = answerLanguage;
        this.questionLanguage = questionLanguage;
        this.mode = mode;
        this.subtheme = subtheme;
        this.theme = theme;
        this.packets = packets;
        this.asyncResponseObject = asyncResponseObject;
    }

    @Override
    protected Void doInBackground(Void... params) {
        IPacketsWS service = ServiceGenerator.createService(IPacketsWS.class, context, QUser.getInstance().getValidAccessToken(context));
        // Arguments go in query order (question language, answer language, theme, subtheme, mode),
        // which differs from the constructor, where answerLanguage comes before questionLanguage.
        service.getPackets(questionLanguage, answerLanguage, theme, subtheme, mode).enqueue(new PacketsWSCallback(this));
        return null;
    }

    private interface IPacketsWS {
        @GET("api/FPackets/")
        Call<SuccessGeneric<PacketAndDailyGamesLimit>> getPackets(
                @Query("qLng") String qLng,
                @Query("aLng") String aLng,
                @Query("theme") String theme,
                @Query("subtheme") String subtheme,
                @Query("nMode") String mode);
    }
}
