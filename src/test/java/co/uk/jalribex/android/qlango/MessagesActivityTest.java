/*
 * Robolectric tests of the messages screen, the mistake report it opens for one question, and two
 * other screens that post reports. All of them run against a local QServer. setUp signs in a new
 * account on both the server and the app, clears the developer flag, and stores the labels the
 * screens show. Tests post comments and replies through the screens or through AppDriver, then
 * read the server store's reports to check the saved text, authors, replies, readers, votes and
 * statuses. A refused send is checked by the send button being enabled again afterwards.
 */
package co.uk.jalribex.android.qlango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.uk.jalribex.android.qlango.server.QServer;
import co.uk.jalribex.android.qlango.server.Reports;
import co.uk.jalribex.android.qlango.server.Store;
import co.uk.jalribex.android.qlango.user_session.QUser;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * J17 (report a mistake in a question from the game) and J18 (the messages screen: read, reply,
 * vote, status, contact us), through MessagesActivity and the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
    private QServer server;
    /**
     * The store's record of the signed-in user, used to check authorship, readers and votes.
     */
    private Store.User me;
    /**
     * Used to post messages as this user directly, without going through the screens.
     */
    private String myToken;

    @Before
    public void setUp() throws Exception {
        server = QServer.start(QServer.DEFAULT_PORT);
        JsonObject user = AppDriver.signIn();
        me = server.store().findByName(user.get("userName").getAsString());
        myToken = user.get("access_token").getAsString();
        AppDriver.signInApp(String.valueOf(me.id), myToken);
        // Tests start as an ordinary user. The status test turns the flag on again, both in the
        // app and on the store record.
        QUser.getInstance().setDeveloper(false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("messages", "Messages").putString("report_a_mistake", "Report a mistake")
                .putString("send", "Send").putString("reply", "Reply").putString("comment", "Comment")
                .apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportingAMistakeFromTheGameSavesTheCommentOnTheServer() throws Exception {
        AppDriver app = reportAMistakeInMother();

        assertEquals("Report a mistake", app.text("title_text"));
        assertEquals(View.VISIBLE, app.view("forward_button").getVisibility());
        assertEquals(View.VISIBLE, app.view("comment_section").getVisibility());
        app.type("comment_edit_text", "The answer should be capitalised.");
        app.tap("send_comment_button");

        List<Reports.Message> saved = server.store().reports().messages();
        assertEquals(1, saved.size());
        assertEquals("The answer should be capitalised.", saved.get(0).text);
        assertEquals(1001, saved.get(0).questionId);
        assertEquals(me.id, saved.get(0).authorId);
        // Only one comment exists for question 1001, so the count is 1.
        assertEquals(1, server.store().numberOfComments(1001));
        // The comment is shown in the thread at once.
        assertTrue(app.texts().contains("comment_text: The answer should be capitalised."));

        // A reply to the new comment, through its own reply form, is saved under it.
        View item = (View) app.view("comment_text").getParent();
        item.findViewById(R.id.reply_button).performClick();
        ((EditText) item.findViewById(R.id.reply_edit_text)).setText("Also the article.");
        item.findViewById(R.id.send_reply_button).performClick();
        app.settle();
        // Replies are stored under their message, found by the message id the server gave it.
        assertEquals("Also the article.", server.store().reports().message(saved.get(0).id).replies.get(0).text);

        app.tap("forward_button");
        // The forward button closes the report screen.
        assertTrue(app.current().isFinishing());
    }

    /** The report screen the game opens for the question "mother" (Mutter). */
    private static AppDriver reportAMistakeInMother() throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        // The specific_question extras open the report form for one question instead of the
        // message list. The id 1001 is what the saved message must carry.
        intent.putExtra("specific_question", true);
        intent.putExtra("specific_question_id", 1001);
        intent.putExtra("question_language", "ENG");
        intent.putExtra("answer_language", "GER");
        intent.putExtra("question", "mother");
        intent.putExtra("answer", "Mutter");
        intent.putExtra("answer_type", 1);
        AppDriver app = new AppDriver();
        app.start(intent);
        return app;
    }

    @Test
    public void aRefusedCommentOrReplyToItCanBeSentAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("cancel", "Cancel").apply();
        AppDriver app = reportAMistakeInMother();
        // The server refuses an empty comment.
        app.tap("send_comment_button");
        // After the refusal the send button is enabled again, so the user can retry.
        assertTrue(app.view("send_comment_button").isEnabled());

        app.type("comment_edit_text", "The answer should be capitalised.");
        app.tap("send_comment_button");
        // The new comment's own reply form, and an empty reply to it refused.
        View item = (View) app.view("comment_text").getParent();
        item.findViewById(R.id.reply_button).performClick();
        assertEquals("Cancel", ((TextView) item.findViewById(R.id.cancel_send_reply_button)).getText().toString());
        View send = item.findViewById(R.id.send_reply_button);
        send.performClick();
        app.settle();
        // The same retry rule holds for a refused reply: the button is enabled again once the
        // reply is refused.
        assertTrue(send.isEnabled());
    }

    @Test
    public void theMessagesScreenShowsARepliedThreadAndMarksItRead() throws Exception {
        int report = Integer.parseInt(AppDriver.postReport(myToken, 1001, 0, "Is this right?"));
        JsonObject helper = AppDriver.signIn();
        server.store().findByName(helper.get("userName").getAsString()).admin = true;
        // Passing report as the parent makes this post a reply in that thread, not a new message.
        AppDriver.postReport(helper.get("access_token").getAsString(), 1001, report, "Yes, it is.");

        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class));

        assertEquals("Messages", app.text("title_text"));
        RecyclerView list = (RecyclerView) app.view("reportsList");
        assertEquals(1, list.getAdapter().getItemCount());
        String texts = app.texts();
        assertTrue(texts, texts.contains("message_count_unread: Unread: 1"));
        // Only the list of threads is shown at first; the section for a single thread is hidden.
        assertEquals(View.GONE, app.view("messages_list_section").getVisibility());

        app.tap("message_thread_start");
        texts = app.texts();
        assertTrue(texts, texts.contains("comment_text: Is this right?"));
        assertTrue(texts, texts.contains("reply_text: Yes, it is."));
        assertTrue(texts, texts.contains("message_count_unread: Unread: 0"));
        Reports.Message reply = server.store().reports().message(report).replies.get(0);
        // Opening the thread records this user as a reader of the reply, which drops the unread
        // count from 1 to 0.
        assertTrue(reply.readBy.contains(me.id));

        // The reply's up arrow (the first upvote in the list is the message's own).
        View replyView = ((View) app.view("reply_text").getParent());
        // The second upvote in the list belongs to the reply, so it is reached through the reply's
        // own row.
        replyView.findViewById(R.id.upvote).performClick();
        app.settle();
        assertEquals(Integer.valueOf(1), reply.votes.get(me.id));
        // Its flag is sent with the vote kept.
        replyView.findViewById(R.id.flagged).performClick();
        app.settle();
        // After the flag, the same votes entry reads 5 instead of 1.
        assertEquals(Integer.valueOf(5), reply.votes.get(me.id));
    }

    @Test
    public void aRefusedReplyInAThreadCanBeSentAgain() throws Exception {
        AppDriver.postReport(myToken, 1001, 0, "Is this right?");
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class));
        app.tap("message_thread_start");
        View item = (View) app.view("comment_text").getParent();
        item.findViewById(R.id.reply_button).performClick();
        // The server refuses an empty reply.
        View send = item.findViewById(R.id.send_reply_button);
        send.performClick();
        app.settle();
        assertTrue(send.isEnabled());
        assertEquals(View.GONE, app.view("loading_bar").getVisibility());
    }

    @Test
    public void contactUsSendsAMessageToTheTeam() throws Exception {
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class));
        app.tap("new_message");

        // The popup is taken from Robolectric's shadow of the application, which records the
        // latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.et_report_popup)).setText("Please add Dutch.");
        content.findViewById(R.id.send_reply_button).performClick();
        app.settle();

        List<Reports.Message> saved = server.store().reports().messages();
        assertEquals(1, saved.size());
        // Question id 0: the message is not tied to any question.
        assertEquals(0, saved.get(0).questionId);
        assertEquals("Please add Dutch.", saved.get(0).text);
        assertFalse(popup.isShowing());
        // After sending, a confirmation dialog opens, and its OK button reloads the list.
        assertNotNull(app.dialog());
        app.dialog().findViewById(R.id.button_ok).performClick();
        app.settle();
        // The list is loaded again and shows the new thread, titled with its text.
        assertTrue(app.texts(), app.texts().contains("question_case: Please add Dutch."));
    }

    @Test
    public void theTeamGivesAReplyAndItsMessageEachItsOwnStatus() throws Exception {
        // Set on both the store record and the app, so that both sides treat this user as a
        // developer.
        me.developer = true;
        QUser.getInstance().setDeveloper(true);
        int report = Integer.parseInt(AppDriver.postReport(myToken, 1001, 0, "Typo in the answer"));
        AppDriver.postReport(myToken, 1001, report, "Fixed now.");

        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class));
        app.tap("message_thread_start");
        // The first status in the thread is the message's own.
        assertEquals("255", app.text("indicator_public_text"));

        // The reply's status.
        View replyView = (View) app.view("reply_text").getParent();
        replyView.findViewById(R.id.indicator_public).performClick();
        app.settle();
        // The public choice is stored as PUBLIC and shown as "1". It applies only to the reply, so
        // the message still shows 255.
        app.tap("button_1_public");

        Reports.Message message = server.store().reports().message(report);
        assertEquals(Reports.PUBLIC, message.replies.get(0).status);
        assertEquals(Reports.NO_STATUS, message.status);
        assertEquals("1", ((TextView) replyView.findViewById(R.id.indicator_public_text)).getText().toString());
        assertEquals("255", app.text("indicator_public_text"));
        // Choosing a status closes its dialog.
        assertNull(app.dialog());

        // The message's own status.
        app.tap("indicator_public");
        assertNotNull(app.dialog());
        app.tap("button_1_public");

        assertEquals(Reports.PUBLIC, server.store().reports().message(report).status);
        assertEquals("1", app.text("indicator_public_text"));
    }

    @Test
    public void theLegacyReportFormSendsTheReport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        // The question id is passed as the string "1001" and saved as the number 1001.
        intent.putExtra("_QUE", "mother").putExtra("_ANS", "Mutter").putExtra("_NID", "1001");
        AppDriver app = new AppDriver();
        app.start(intent);
        app.type("et_report", "Wrong article");
        app.tap("b_report");

        List<Reports.Message> saved = server.store().reports().messages();
        assertEquals(1, saved.size());
        assertEquals(1001, saved.get(0).questionId);
        assertEquals("Wrong article", saved.get(0).text);
    }

    @Test
    public void theForumPrototypeAddsAPostAsAReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class);
        intent.putExtra("_acQuestion", "mother").putExtra("_acAnswer", "Mutter");
        AppDriver app = new AppDriver();
        app.start(intent);
        assertEquals("mother", app.text("forum_question"));
        assertEquals("Mutter", app.text("forum_answer"));
        RecyclerView posts = (RecyclerView) app.view("forum_posts");
        // The prototype starts with its own posts, so the count is read first and not taken as a
        // fixed number.
        int before = posts.getAdapter().getItemCount();
        assertEquals(before + " Forum entries", app.text("forum_num_entries"));

        // Selects the first post, then answers it.
        posts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 1000, 2000);
        // The list must be laid out first, at 1000 by 2000, so that the first post's reply button
        // exists to click.
        posts.getChildAt(0).findViewById(R.id.forum_post_reply).performClick();
        app.type("forum_send_edittext", "A new answer");
        app.tap("forum_send");

        assertEquals(before + 1, posts.getAdapter().getItemCount());
        assertEquals("", ((EditText) app.view("forum_send_edittext")).getText().toString());
        // The answer comes under the first post, after its earlier answer.
        assertEquals("A new answer", ForumActivity.visiblePosts.get(2).content);
        assertEquals(ForumActivity.visiblePosts.get(0), ForumActivity.visiblePosts.get(2).getParent());
    }
}
