/*
 * A Runnable, run on the repository's network executor, that requests the packets for one language
 * pair, theme and subtheme. run builds the service with the current user's access token and
 * enqueues the call asynchronously, so it returns at once. The task object carries the parameters,
 * the mode and the retry flag on to PacketFetchCallback and PacketSaveTask.
 */
package co.uk.jalribex.android.qlango.packet_selection;

import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.ServiceGenerator;
import co.uk.jalribex.android.qlango.web_service.model.PacketsAndDailyGamesLimit;
import co.uk.jalribex.android.qlango.web_service.model.SuccessGeneric;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;

class PacketFetchTask implements Runnable {

    final PacketRepository repository;
    final String questionLanguage;
    final String answerLanguage;
    final int themeNumber;
    final int subthemeNumber;
    /**
     * The mode is not sent to the server; it only decides which cached rows PacketSaveTask deletes
     * and which key a retry checks.
     */
    final int mode;
    /**
     * True on the second attempt. PacketSaveTask checks it so that a response without a body is
     * retried at most once.
     */
    final boolean isRetry;

    PacketFetchTask(PacketRepository repository, String questionLanguage, String answerLanguage, int themeNumber, int subthemeNumber, int mode, boolean isRetry) {
        this.repository = repository;
        this.questionLanguage = questionLanguage;
        this.answerLanguage = answerLanguage;
        this.themeNumber = themeNumber;
        this.subthemeNumber = subthemeNumber;
        this.mode = mode;
        this.isRetry = isRetry;
    }

    @Override
    public void run() {
        FirebaseCrashlytics.getInstance().log("PacketsWS with cache");
        PacketRepository.PacketsWS service = ServiceGenerator.createService(PacketRepository.PacketsWS.class, QUser.getInstance().getAccessToken());
        Call<SuccessGeneric<PacketsAndDailyGamesLimit>> call = service.getPackets(questionLanguage, answerLanguage, themeNumber, subthemeNumber);
        PacketFetchCallback callback = new PacketFetchCallback(this);
        call.enqueue(callback);
    }

}
