/*
 * Shows the user's message threads about reported questions and lets them comment, reply, vote and
 * flag; admins and developers can also change a message's status. A popup sends a new general
 * message. Loading starts in onCreate through loadMessages, which fetches either every thread or
 * only those of one question named in the launch intent, then hands the list to populateReports.
 * populateReports sorts threads, messages and replies, fills relative-time text, computes the read
 * and unread counters and builds MessageThreadAdapter, whose onBindViewHolder inflates each
 * thread's messages and replies and wires their click handlers. The adapter and its listeners
 * change the shared ReportEntryParent and ReportEntryChild objects, so local read flags, vote
 * counts and statuses stay in step with what is drawn. After a successful send, NewMessagePopup
 * calls loadMessages again, which rebuilds the whole list.
 */
package co.uk.jalribex.android.qlango;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.jalribex.android.qlango.coolango.BasePopup;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.ReportWS;
import co.uk.jalribex.android.qlango.web_service.model.ReportEntryChild;
import co.uk.jalribex.android.qlango.web_service.model.ReportEntryParent;
import co.uk.jalribex.android.qlango.web_service.model.ReportVoteType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;

/**
 * The launch intent decides the mode. When the boolean extra specific_question is set, only one
 * question's threads are shown, the new message button is removed, and a forward button that
 * closes the screen replaces the back button.
 */
public class MessagesActivity extends BaseActivity implements ActionListener {
    @BindView(R.id.no_messages_text)
    TextView no_messages_text;

    @BindView(R.id.title_text)
    TextView title_text;

    @BindView(R.id.reportsList)
    RecyclerView reportsList;
    @BindView(R.id.new_message)
    ImageButton newMessage;

    @BindView(R.id.back_button)
    ImageButton backButton;
    /**
     * Shown instead of the back button only in specific-question mode.
     */
    @BindView(R.id.forward_button)
    ImageButton forwardButton;
    /**
     * Made visible only outside specific-question mode, where the unread and read counters apply.
     */
    @BindView(R.id.message_count_container)
    LinearLayout messageCountContainer;
    @BindView(R.id.message_count_unread)
    TextView messageCountUnread;
    @BindView(R.id.message_count_read)
    TextView messageCountRead;

    @BindView(R.id.loading_bar)
    ProgressBar loadingBar;

    /**
     * Latest list received from the web service, replaced by a fresh copy each time a load
     * completes. It is then passed to populateReports, which may append a placeholder thread to
     * it.
     */
    ArrayList<ReportEntryParent> parents;

    /**
     * One ReportThread per parent, in display order. populateReports assigns a new list on every
     * load, and the adapter keeps the list it was built with.
     */
    ArrayList<ReportThread> threads = new ArrayList<>();
    MessageThreadAdapter adapter;

    /**
     * Steps handed to the base tutorial overlay; showTutorial appends to this list on every call.
     */
    ArrayList<TutorialStep> tutorialTargets = new ArrayList<>();
    /**
     * Set in onCreate so anonymous listeners and the popup can reach the activity. It is also used
     * as the Context for drawables and for dp conversion.
     */
    MessagesActivity activity;
    /**
     * Set by loadMessages from the launch intent. onCreate, onResume and the adapter read it, so
     * loadMessages must run before any of them checks it.
     */
    boolean specificQuestion;

    /**
     * Counters behind the Unread and Read labels. unreadCount is the number of threads with any
     * unread message or reply. readCount is the number of top-level messages across all threads
     * minus unreadCount. Opening an unread thread moves one from unreadCount to readCount.
     */
    int readCount = 0;
    int unreadCount = 0;
    int answerType = 0;

    /**
     * Converts density-independent pixels using Android's 160 dpi baseline. For example, 26 dp on
     * a 480 dpi screen gives 26 × 3 = 78 px. The result is not rounded; callers cast it to int,
     * which truncates.
     */
    public static float dpToPx(float dp, Context context) {
        float dpa = dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return dpa;
    }

    /**
     * Fills child.agoText with the largest whole unit that fits the time since posting, then
     * recurses into its responses so replies at every depth get text too. datePosted is parsed
     * from dateTime only when missing and cached on the object, so later sorts reuse it.
     */
    private void updateAgoText(ReportEntryChild child) {
        GregorianCalendar rightNow = new GregorianCalendar();

        if (child.datePosted == null) {
            child.datePosted = QUser.parseGregorianCalendar(child.dateTime, false);
        }

        long diff = rightNow.getTimeInMillis() - child.datePosted.getTimeInMillis();

        // The boundaries are strict. Exactly 86,400,000 ms is not more than a day and falls to the
        // hour branch, giving 24 hours, while 90,000,000 ms gives 1 day. Likewise, exactly
        // 3,600,000 ms shows as 60 minutes, and anything up to 60,000 ms shows the moments_ago
        // text.
        if (diff > 24 * 60 * 60 * 1000) {
            int value = (int) (diff / (24 * 60 * 60 * 1000));
            // getCountMessage picks the plural wording for the value, and its #1 placeholder is
            // replaced with the number. This lets each translation place the number wherever its
            // grammar needs.
            child.agoText = AppUtils.getCountMessage(value, AppUtils.PluralForm.DAYS, prefs).replace("#1", String.valueOf(value));
        } else if (diff > 60 * 60 * 1000) {
            int value = (int) (diff / (60 * 60 * 1000));
            child.agoText = AppUtils.getCountMessage(value, AppUtils.PluralForm.HOUR, prefs).replace("#1", String.valueOf(value));
        } else if (diff > 60 * 1000) {
            int value = (int) (diff / (60 * 1000));
            child.agoText = AppUtils.getCountMessage(value, AppUtils.PluralForm.MINUTE, prefs).replace("#1", String.valueOf(value));
        } else {
            child.agoText = translate("moments_ago");
        }

        for (ReportEntryChild grandChild : child.responses) {
            updateAgoText(grandChild);
        }
    }

    /**
     * Turns the loaded threads into the adapter and the counters. The steps run in a fixed order:
     * optional placeholder thread, thread sort, message and reply sorts, ago text, then counts.
     * The unread count must come after the thread sort, because it reads the hasUnreadChildren
     * flag that the sort left on each parent.
     */
    private void populateReports(ArrayList<ReportEntryParent> parents) {
        reportsList.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        // When a single question was requested and the server returned no thread, a placeholder
        // parent is built from the intent extras so the user still gets a row with a comment box.
        // It has no responses, so onBindViewHolder opens its comment section at once.
        if (parents.size() == 0 && intent.getBooleanExtra("specific_question", false)) {
            ReportEntryParent fakeParent = new ReportEntryParent();
            fakeParent.responses = new ArrayList<ReportEntryChild>();
            // The question id falls back to a fixed default when the extra is missing, matching
            // the default used in loadMessages.
            fakeParent.questionId = intent.getIntExtra("specific_question_id", 154594);
            fakeParent.questionLanguage = intent.getStringExtra("question_language");
            fakeParent.answerLanguage = intent.getStringExtra("answer_language");
            fakeParent.question = intent.getStringExtra("question");
            fakeParent.answer = intent.getStringExtra("answer");

            parents.add(fakeParent);
        }

        // Threads with unread messages come first, the rest by their latest message
        Collections.sort(parents, new Comparator<ReportEntryParent>() {
            @Override
            public int compare(ReportEntryParent o1, ReportEntryParent o2) {
                // Each side walks its messages and their replies one level deep. It caches parsed
                // dates, keeps the latest one and notes whether any entry is unread. Both findings
                // are written to hasUnreadChildren on the two parents as a side effect of
                // comparing.
                GregorianCalendar latestDate1 = null;
                boolean childUnread = false;
                for (ReportEntryChild child : o1.responses) {
                    if (child.datePosted == null) {
                        child.datePosted = QUser.parseGregorianCalendar(child.dateTime, false);
                    }
                    if (latestDate1 == null) {
                        latestDate1 = child.datePosted;
                    } else {
                        // GregorianCalendar.compareTo compares the instants, so the later of the
                        // two dates is kept.
                        if (latestDate1.compareTo(child.datePosted) < 0) {
                            latestDate1 = child.datePosted;
                        }
                    }
                    if (!child.read) {
                        childUnread = true;
                    }
                    // latestDate1 is already set at this point, because the enclosing message
                    // assigned or compared it earlier in the same iteration.
                    if (child.responses.size() > 0) {
                        for (ReportEntryChild grandChild : child.responses) {
                            if (grandChild.datePosted == null) {
                                grandChild.datePosted = QUser.parseGregorianCalendar(grandChild.dateTime, false);
                            }
                            if (latestDate1.compareTo(grandChild.datePosted) < 0) {
                                latestDate1 = grandChild.datePosted;
                            }
                            if (!grandChild.read) {
                                childUnread = true;
                            }
                        }
                    }
                }
                GregorianCalendar latestDate2 = null;
                boolean childUnread2 = false;
                for (ReportEntryChild child : o2.responses) {
                    if (child.datePosted == null) {
                        child.datePosted = QUser.parseGregorianCalendar(child.dateTime, false);
                    }
                    if (latestDate2 == null) {
                        latestDate2 = child.datePosted;
                    } else {
                        if (latestDate2.compareTo(child.datePosted) < 0) {
                            latestDate2 = child.datePosted;
                        }
                    }
                    if (!child.read) {
                        childUnread2 = true;
                    }
                    if (child.responses.size() > 0) {
                        for (ReportEntryChild grandChild : child.responses) {
                            if (grandChild.datePosted == null) {
                                grandChild.datePosted = QUser.parseGregorianCalendar(grandChild.dateTime, false);
                            }
                            if (latestDate2.compareTo(grandChild.datePosted) < 0) {
                                latestDate2 = grandChild.datePosted;
                            }
                            if (!grandChild.read) {
                                childUnread2 = true;
                            }
                        }
                    }
                }
                o1.hasUnreadChildren = childUnread;
                o2.hasUnreadChildren = childUnread2;
                // Unread status wins before dates: a thread with an unread reply from last month
                // sorts above a fully read thread from today. When both sides match,
                // latestDate2.compareTo(latestDate1) puts the thread with the newer latest
                // activity first, so today's thread comes before yesterday's.
                if (childUnread != childUnread2) {
                    return childUnread ? -1 : 1;
                }

                return latestDate2.compareTo(latestDate1);
            }
        });
        for (ReportEntryParent parent : parents) {
            // Top-level messages inside each thread are ordered newest first.
            Collections.sort(parent.responses, new Comparator<ReportEntryChild>() {
                @Override
                public int compare(ReportEntryChild o1, ReportEntryChild o2) {
                    if (o1.datePosted == null) {
                        o1.datePosted = QUser.parseGregorianCalendar(o1.dateTime, false);
                    }
                    if (o2.datePosted == null) {
                        o2.datePosted = QUser.parseGregorianCalendar(o2.dateTime, false);
                    }
                    return o2.datePosted.compareTo(o1.datePosted);
                }
            });
            for (ReportEntryChild child : parent.responses) {
                // Replies under each message are ordered oldest first, the reverse of the message
                // order, so a conversation reads downward in time.
                Collections.sort(child.responses, new Comparator<ReportEntryChild>() {
                    @Override
                    public int compare(ReportEntryChild o1, ReportEntryChild o2) {
                        if (o1.datePosted == null) {
                            o1.datePosted = QUser.parseGregorianCalendar(o1.dateTime, false);
                            o1.datePosted = QUser.parseGregorianCalendar(o1.dateTime, false);
                        }
                        if (o2.datePosted == null) {
                            o2.datePosted = QUser.parseGregorianCalendar(o2.dateTime, false);
                        }
                        return o1.datePosted.compareTo(o2.datePosted);
                    }
                });
            }
        }

        // The counters are reset here because a reload after a new message runs this method again
        // on the same activity.
        readCount = 0;
        unreadCount = 0;
        // Ago text is filled for every message and, through recursion, for every reply. readCount
        // first sums only the top-level messages of every thread; replies are not counted.
        for (ReportEntryParent parent : parents) {
            for (ReportEntryChild child : parent.responses) {
                updateAgoText(child);
            }
            readCount += parent.responses.size();
        }

        threads = new ArrayList<>();
        for (ReportEntryParent parent : parents) {
            if (parent.hasUnreadChildren) {
                unreadCount++;
            }
            // Each thread starts with rendered false, so its first bind adds its message views.
            ReportThread reportThread = new ReportThread(parent);
            threads.add(reportThread);
        }

        // For example, three threads with 2, 1 and 4 messages give 7. If one of them has anything
        // unread, unreadCount is 1 and readCount ends at 6.
        readCount -= unreadCount;

        messageCountUnread.setText(translate("message_count_unread", "Unread:") + " " + String.valueOf(unreadCount));
        messageCountRead.setText(translate("message_count_read", "Read:") + " " + String.valueOf(readCount));
        // The menu screen reads this static field, so it is kept equal to unreadCount here and
        // again each time a thread is opened.
        MenuActivity.unreadMessagesCount = unreadCount;
        // A new adapter is built on every load instead of updating the old one, so every row is
        // inflated again with fresh rendered flags.
        adapter = new MessageThreadAdapter(threads);
        reportsList.setAdapter(adapter);
        loadingBar.setVisibility(View.GONE);

        // The empty text shows only when no threads remain. This cannot happen in
        // specific-question mode because of the placeholder added above.
        no_messages_text.setVisibility(parents.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadMessages must be called before the specificQuestion check below, because that field
        // is only set inside it. The data itself may arrive later through LiveData, so the loading
        // bar is shown first; populateReports hides it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        ButterKnife.bind(this);

        loadingBar.setVisibility(View.VISIBLE);

        loadMessages();

        activity = this;

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(MessagesActivity.INPUT_METHOD_SERVICE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        newMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is placed just below the toolbar. The offset is the toolbar height
                // dimension, read as pixels.
                int offset = (int) getResources().getDimension(R.dimen.new_toolbar_height);
                // The popup is built in three steps: construction inflates and sizes it,
                // setupViews wires its texts and buttons, and showAtOffset displays it and
                // attaches touch handling. Each step uses what the previous one built, so this
                // order is needed.
                NewMessagePopup newMessagePopup = new NewMessagePopup(activity, prefs, inputMethodManager);
                newMessagePopup.setupViews();
                newMessagePopup.showAtOffset(offset);
            }
        });

        // In specific-question mode the new message button is removed, the back button is hidden
        // while keeping its space, and the forward button closes the screen with finish.
        if (specificQuestion) {
            newMessage.setVisibility(View.GONE);
            forwardButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            // The labels get their bare translated text here; populateReports later writes them
            // again with the numbers appended.
            messageCountContainer.setVisibility(View.VISIBLE);
            messageCountUnread.setText(translate("message_count_unread"));
            messageCountRead.setText(translate("message_count_read"));
        }

        // Tapping this image starts the tutorial.
        ImageView slon = findViewById(R.id.slon);
        slon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTutorial();
            }
        });
        setupListTitle(reportsList, title_text);
    }

    /**
     * Fetches the threads, then calls populateReports through a second LiveData that acts as a
     * ready signal. The data observer stores the list in parents and sets loaded. The loadState
     * observer builds the screen only once loaded is true. Each call creates new LiveData objects
     * and observers tied to this activity's lifecycle.
     */
    public void loadMessages() {
        MutableLiveData<LoadState> loadState = new MutableLiveData<>();
        // Starts with loaded false, so the first delivery to the observer registered below does
        // nothing.
        loadState.setValue(new LoadState());


        Intent intent = getIntent();
        // The specific_question extra chooses between one question's threads and all of the user's
        // threads. The choice is recorded in specificQuestion for the rest of the screen.
        if (intent.getBooleanExtra("specific_question", false)) {
            specificQuestion = true;
            answerType = intent.getIntExtra("answer_type", 0);
            loadSpecificQuestion(intent.getIntExtra("specific_question_id", 154594)).observe(MessagesActivity.this, new Observer<ArrayList<ReportEntryParent>>() {
                @Override
                public void onChanged(@Nullable ArrayList<ReportEntryParent> reportEntryParents) {
                    // Copied into a new list, so the placeholder that populateReports may add does
                    // not change the list the LiveData delivered.
                    parents = new ArrayList<>(reportEntryParents);
                    LoadState state = loadState.getValue();
                    // The same LoadState object is set again; LiveData notifies active observers
                    // on every setValue, so populateReports runs.
                    state.loaded = true;
                    loadState.setValue(state);
                }
            });
        } else {
            specificQuestion = false;
            loadAllReports().observe(MessagesActivity.this, new Observer<ArrayList<ReportEntryParent>>() {
                @Override
                public void onChanged(@Nullable ArrayList<ReportEntryParent> reportEntryParents) {
                    parents = new ArrayList<>(reportEntryParents);
                    LoadState state = loadState.getValue();
                    state.loaded = true;
                    loadState.setValue(state);
                }
            });
        }

        loadState.observe(MessagesActivity.this, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                if (loadState.loaded) {
                    populateReports(parents);
                }
            }
        });
    }

    /**
     * Mutable holder for the ready flag carried by loadState.
     */
    private class LoadState {
        boolean loaded;

        public LoadState() {
        }
    }

    @Override
    public void showTutorial() {
        // Adds the new-message step to the shared list, then hands the list to the base class
        // overload that shows the overlay.
        tutorialTargets.add(new TutorialStep(newMessage, translate("tut_msg_new"), true));
        showTutorial(tutorialTargets);
    }

    @Override
    protected void onResume() {
        // Texts are set here rather than in onCreate, so they are refreshed each time the screen
        // returns to the front. When the base class flags a redirect, nothing is updated.
        super.onResume();
        if (redirecting) {
            return;
        }
        setTitleText(translate("messages"));
        no_messages_text.setText(translate("no_messages_to_display"));

        // In specific-question mode the new message button is also disabled, and the title
        // switches to the report_a_mistake text.
        if (specificQuestion) {
            newMessage.setVisibility(View.INVISIBLE);
            newMessage.setEnabled(false);
            setTitleText(translate("report_a_mistake"));
        }
    }

    /**
     * Looks the title view up by id on every call instead of using the bound title_text field;
     * both refer to R.id.title_text.
     */
    public void setTitleText(String text) {
        TextView title = findViewById(R.id.title_text);
        title.setText(text);
    }

    /**
     * Builds one row per thread. Each row holds the thread heading, a list section with every
     * top-level message and its replies, and a comment box. Message and reply views are created by
     * hand in onBindViewHolder rather than through nested adapters.
     */
    public class MessageThreadAdapter extends RecyclerView.Adapter<MessageThreadAdapter.ThreadViewHolder> {
        /**
         * The list passed in by populateReports. A later reassignment of the activity's threads
         * field does not change what this adapter shows.
         */
        private ArrayList<ReportThread> threads;
        /** The screen, which the row listeners reach through the adapter. */
        final MessagesActivity activity = MessagesActivity.this;

        public MessageThreadAdapter(ArrayList<ReportThread> threads) {
            this.threads = threads;
            // Ids are the positions (see getItemId). They stay valid because the shown code never
            // changes this list after the adapter is built.
            setHasStableIds(true);
        }


        /**
         * Asks the server to set a message's status. On success the new value is shown with its
         * colour: 1 is drawn green and every other value red. The dialog is dismissed whether or
         * not the call succeeded. entry.status is written right after the request is started and
         * does not depend on the result.
         */
        public void updateStatus(int statusType, ReportEntryChild entry, TextView textViewOfStatus, ImageView imageViewOfStatus, Dialog dialog) {
            setMessageStatus(entry.messageId, statusType).observe(MessagesActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean success) {
                    if (success != null && success) {
                        textViewOfStatus.setText(String.valueOf(statusType));
                        if (statusType != 1) {
                            imageViewOfStatus.setImageDrawable(ContextCompat.getDrawable(MessagesActivity.this, R.drawable.circle_shape_red));
                        } else {
                            imageViewOfStatus.setImageDrawable(ContextCompat.getDrawable(MessagesActivity.this, R.drawable.circle_shape_green));
                        }
                    }
                    dialog.dismiss();
                }
            });

            entry.status = statusType;
        }

        @Override
        public MessageThreadAdapter.ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the thread frame is inflated here; its messages and replies are added during
            // binding.
            LayoutInflater layoutInflater = (LayoutInflater) MessagesActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View threadOverviewView = layoutInflater.inflate(R.layout.item_message_thread_start, parent, false);

            return new ThreadViewHolder(threadOverviewView);
        }

        @Override
        public void onBindViewHolder(final ThreadViewHolder holder, final int position) {
            final LayoutInflater inflater = (LayoutInflater) MessagesActivity.this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ReportThread t = threads.get(position);
            final ReportEntryParent parent = t.parent;
            final LinearLayout messagesList = holder.messagesList;
            final EditText commentEdit = holder.commentEdit;
            final TextView commentButton = holder.commentButton;
            final LinearLayout commentSection = holder.commentSection;
            final TextView sendCommentButton = holder.sendCommentButton;
            final TextView cancelSendCommentButton = holder.cancelSendCommentButton;
            final TextView questionCase = holder.questionCase;
            final TextView answerCase = holder.answerCase;
            final ImageView flagFrom = holder.flagFrom;
            final ImageView flagTo = holder.flagTo;
            final LinearLayout messageThreadStart = holder.messageThreadStart;
            final LinearLayout messagesListSection = holder.messagesListSection;
            final TextView hideCommentsButton = holder.hideCommentsButton;
            // The thread's earlier question and answer are read once for use in every message view
            // below.
            final String oldQuestion = parent.oldQuestion;
            final String oldAnswer = parent.oldAnswer;
            TextView questionClarification = holder.questionClarification;
            final RelativeLayout buttonsAboveList = holder.buttonsAboveList;

            // hasUnreadChildren is recomputed here because read flags may have changed locally
            // since the sort. The labelled break stops at the first unread message or reply.
            parent.hasUnreadChildren = false;

            lbChildren:
            for (ReportEntryChild child : parent.responses) {
                if (!child.read) {
                    parent.hasUnreadChildren = true;
                    break lbChildren;
                }
                for (ReportEntryChild grandChild : child.responses) {
                    if (!grandChild.read) {
                        parent.hasUnreadChildren = true;
                        break lbChildren;
                    }
                }
            }

            // Bold marks an unread thread. Only the thread click listener below sets the heading
            // back to a light font.
            if (parent.hasUnreadChildren) {
                questionCase.setTypeface(null, Typeface.BOLD);
                answerCase.setTypeface(null, Typeface.BOLD);
            }

            // message_deleted acts as a marker: both texts are then treated as translation keys
            // instead of being shown as they are.
            if (parent.question.equals("message_deleted")) {
                questionCase.setText(translate(parent.question));
                answerCase.setText(translate(parent.answer));
            } else {
                questionCase.setText(parent.question);
                answerCase.setText(parent.answer);
            }

            // A non-zero questionId ties the thread to a question, which gets source and target
            // language flags. If such a thread has no messages, the buttons above the list are
            // hidden.
            if (parent.questionId != 0) {
                flagFrom.setImageDrawable(getFlagDrawable(parent.questionLanguage));
                flagTo.setImageDrawable(getFlagDrawable(parent.answerLanguage));
                if (parent.responses.size() == 0) {
                    buttonsAboveList.setVisibility(View.GONE);
                }
            } else {
                // For threads not tied to a question, admins and developers see the first
                // message's interface language as the flag and the answer text; everyone else gets
                // no target flag. The comment button is hidden for these threads.
                if (QUser.getInstance().isAdmin() || QUser.getInstance().isDeveloper()) {
                    if (parent.responses.size() > 0) {
                        flagTo.setImageDrawable(getFlagDrawable(parent.responses.get(0).userInterfaceLanguage));
                        answerCase.setText(parent.responses.get(0).userInterfaceLanguage);
                        flagTo.setVisibility(View.VISIBLE);
                    } else {
                        flagTo.setVisibility(View.GONE);
                    }
                } else {
                    flagTo.setVisibility(View.GONE);
                }
                commentButton.setVisibility(View.GONE);
                if (parent.responses != null && parent.responses.size() > 0) {
                    String prevQuestion = parent.responses.get(0).message;
                    // The first message becomes the heading. If it is longer than 60 characters,
                    // it is cut to 57, its newlines are replaced by spaces and "..." is added,
                    // giving 60 characters; a 100-character message shows its first 57 plus the
                    // ellipsis. Shorter messages are shown whole, newlines included.
                    String shortQuestion = prevQuestion.substring(0, prevQuestion.length() > 60 ? 57 : prevQuestion.length());
                    questionCase.setText(prevQuestion.length() > 60 ? shortQuestion.replaceAll("\n", " ") + "..." : shortQuestion);
                }

            }
            hideCommentsButton.setText(prefs.getString("hide_comments", "Hide comments"));

            // A question with a parenthesised clarification that is not at the very start is split
            // into two views. The substring up to one before '(' drops the character in front of
            // it, so "bank (river)" shows "bank" in questionCase and "(river)" below it. This runs
            // after the branch above and replaces any heading text set there.
            if (parent.question.indexOf('(') != -1 && parent.question.indexOf('(') != 0) {
                String firstWord = parent.question.substring(0, parent.question.indexOf('(') - 1);
                String restOfTheText = parent.question.substring(parent.question.indexOf('('));
                questionClarification.setVisibility(View.VISIBLE);
                questionCase.setText(firstWord);
                questionClarification.setText(restOfTheText);
            }

            // In specific-question mode the message list opens at once instead of waiting for a
            // tap on the heading.
            if (getIntent().getBooleanExtra("specific_question", false)) {
                messagesListSection.setVisibility(View.VISIBLE);
            }

            hideCommentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messagesListSection.setVisibility(View.GONE);
                }
            });


            commentButton.setText(translate("comment", "Comment"));
            // Shows the comment box and focuses it. If focus is granted, a task posted 250 ms
            // later requests the soft keyboard and scrolls the list by 26 dp.
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentSection.setVisibility(View.VISIBLE);
                    if (commentEdit.requestFocus()) {
                        commentEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                InputMethodManager imm = (InputMethodManager)
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
                                reportsList.scrollBy(0, (int) dpToPx(26, activity));
                            }
                        }, 250);
                    }
                }
            });
            sendCommentButton.setText(translate("send"));
            // Sending a comment is handled by ReportSubmitListener, which receives this adapter,
            // the row's holder and the views it updates.
            sendCommentButton.setOnClickListener(new ReportSubmitListener(this, sendCommentButton, commentEdit, parent,
                    commentSection, inflater, holder, cancelSendCommentButton, hideCommentsButton, buttonsAboveList,
                    messagesList));
            // A thread with no messages in specific-question mode, such as the placeholder from
            // populateReports, opens its comment box straight away. It uses the same focus,
            // delayed keyboard and scroll steps as the comment button.
            if (parent.responses.size() < 1 && specificQuestion) {
                commentSection.setVisibility(View.VISIBLE);
                if (commentEdit.requestFocus()) {
                    commentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
                            reportsList.scrollBy(0, (int) dpToPx(26, activity));
                        }
                    }, 250);
                }
            }
            cancelSendCommentButton.setText(translate("cancel"));
            cancelSendCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling a comment hides the box and discards the typed text.
                    commentSection.setVisibility(View.GONE);
                    commentEdit.setText("");
                }
            });
            // simpleMessage is true when the thread has exactly one top-level message; that
            // message's replies are then shown open. parentNum counts top-level messages for the
            // Hide comments label. unreadMessageIds collects the ids of unread messages and
            // replies, each id once, to be marked read when the thread is opened.
            boolean simpleMessage = parent.responses.size() == 1;
            int parentNum = 0;
            final ArrayList<Integer> unreadMessageIds = new ArrayList<Integer>();
            for (final ReportEntryChild child : parent.responses) {
                if (!child.read && !unreadMessageIds.contains(child.messageId)) {
                    unreadMessageIds.add(child.messageId);
                }
                // Inflated with the row's item view only for layout parameters and not attached.
                // It is added to messagesList below, and only on the first bind.
                final View messageView = inflater.inflate(R.layout.item_message, (ViewGroup) holder.itemView, false);
                TextView username = (TextView) messageView.findViewById(R.id.username);
                final TextView commentText = (TextView) messageView.findViewById(R.id.comment_text);
                final TextView replyCountText = (TextView) messageView.findViewById(R.id.reply_count);
                final TextView replyButton = (TextView) messageView.findViewById(R.id.reply_button);
                final LinearLayout replyList = (LinearLayout) messageView.findViewById(R.id.reply_list);
                final LinearLayout replySection = (LinearLayout) messageView.findViewById(R.id.reply_section);
                final EditText replyEdit = (EditText) messageView.findViewById(R.id.reply_edit_text);
                TextView sendReplyButton = (TextView) messageView.findViewById(R.id.send_reply_button);
                TextView cancelSendReplyButton = (TextView) messageView.findViewById(R.id.cancel_send_reply_button);
                TextView dateTimeText = (TextView) messageView.findViewById(R.id.date_time_text);
                TextView questionCaseOld = (TextView) messageView.findViewById(R.id.question_case_old);
                TextView answerCaseOld = (TextView) messageView.findViewById(R.id.answer_case_old);
                ImageView flagFromOld = (ImageView) messageView.findViewById(R.id.image_flag_from_old);
                ImageView flagToOld = (ImageView) messageView.findViewById(R.id.image_flag_to_old);
                LinearLayout questionAnswerHolder = (LinearLayout) messageView.findViewById(R.id.question_answer_holder);
                final RelativeLayout indicatorPublicContainer = (RelativeLayout) messageView.findViewById(R.id.indicator_public_container);
                final ImageView indicatorPublic = (ImageView) messageView.findViewById(R.id.indicator_public);
                final TextView indicatorPublicText = (TextView) messageView.findViewById(R.id.indicator_public_text);
                final ImageView upvote = (ImageView) messageView.findViewById(R.id.upvote);
                final TextView upvoteText = (TextView) messageView.findViewById(R.id.upvote_text);
                final ImageView downvote = (ImageView) messageView.findViewById(R.id.downvote);
                final TextView downvoteText = (TextView) messageView.findViewById(R.id.downvote_text);
                final ImageView flagged = (ImageView) messageView.findViewById(R.id.flagged);


                // Admins and developers get a status dot on question threads. Tapping it goes to
                // ReportMenuListener, and the dot shows the numeric status, green for 1 and red
                // otherwise.
                if ((QUser.getInstance().isAdmin() || QUser.getInstance().isDeveloper()) && (parent.questionId != 0)) {
                    indicatorPublicContainer.setVisibility(View.VISIBLE);
                    indicatorPublic.setOnClickListener(new ReportMenuListener(this, child, indicatorPublicText, indicatorPublic));
                    indicatorPublicText.setText(String.valueOf(child.status));
                    if (child.status == 1) {
                        indicatorPublic.setImageDrawable(ContextCompat.getDrawable(MessagesActivity.this, R.drawable.circle_shape_green));
                    } else {
                        indicatorPublic.setImageDrawable(ContextCompat.getDrawable(MessagesActivity.this, R.drawable.circle_shape_red));
                    }
                }

                // The up-vote toggle has three cases. If the message was down-voted, one vote
                // moves from down to up (3 up and 1 down become 4 and 0), and UPVOTE is sent, or
                // UPVOTEANDFLAG if flagged. If it was already up-voted, the vote is taken back and
                // FLAG or NONE is sent. Otherwise an up vote is added and UPVOTE is sent. Counts
                // and icons change locally without waiting for the server.
                upvote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (child.userDownvoted) {
                            downvoteText.setText(String.valueOf(--child.downvote));
                            upvoteText.setText(String.valueOf(++child.upvote));
                            sendVote(child.messageId, child.userFlagged ? ReportVoteType.UPVOTEANDFLAG : ReportVoteType.UPVOTE);
                            child.userUpvoted = true;
                            child.userDownvoted = false;
                            upvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote));
                            downvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote_unpressed));

                        } else if (child.userUpvoted) {
                            upvoteText.setText(String.valueOf(--child.upvote));
                            sendVote(child.messageId, child.userFlagged ? ReportVoteType.FLAG : ReportVoteType.NONE);
                            child.userUpvoted = false;
                            upvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote_unpressed));
                        } else {
                            upvoteText.setText(String.valueOf(++child.upvote));
                            sendVote(child.messageId, ReportVoteType.UPVOTE);
                            child.userUpvoted = true;
                            upvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote));
                        }
                    }
                });
                // Mirrors the up-vote handler with up and down swapped. Switching from up to down
                // sends DOWNVOTE or DOWNVOTEANDFLAG, taking a down vote back sends FLAG or NONE,
                // and a fresh down vote sends DOWNVOTE.
                downvote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (child.userUpvoted) {
                            upvoteText.setText(String.valueOf(--child.upvote));
                            downvoteText.setText(String.valueOf(++child.downvote));
                            sendVote(child.messageId, child.userFlagged ? ReportVoteType.DOWNVOTEANDFLAG : ReportVoteType.DOWNVOTE);
                            child.userDownvoted = true;
                            child.userUpvoted = false;
                            downvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote));
                            upvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote_unpressed));
                        } else if (child.userDownvoted) {
                            downvoteText.setText(String.valueOf(--child.downvote));
                            sendVote(child.messageId, child.userFlagged ? ReportVoteType.FLAG : ReportVoteType.NONE);
                            child.userDownvoted = false;
                            downvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote_unpressed));
                        } else {
                            downvoteText.setText(String.valueOf(++child.downvote));
                            sendVote(child.messageId, ReportVoteType.DOWNVOTE);
                            child.userDownvoted = true;
                            downvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote));
                        }
                    }
                });
                // The flag toggle keeps the current vote in the type it sends. Unflagging an
                // up-voted message sends UPVOTE, and flagging a down-voted one sends
                // DOWNVOTEANDFLAG. With no vote, the types are NONE and FLAG. No counter is shown
                // for flags.
                flagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (child.userFlagged) {
                            sendVote(child.messageId, child.userUpvoted ? ReportVoteType.UPVOTE : (child.userDownvoted ? ReportVoteType.DOWNVOTE : ReportVoteType.NONE));
                            flagged.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_flagged_unpressed));
                            child.userFlagged = false;
                        } else {
                            sendVote(child.messageId, child.userUpvoted ? ReportVoteType.UPVOTEANDFLAG : (child.userDownvoted ? ReportVoteType.DOWNVOTEANDFLAG : ReportVoteType.FLAG));
                            flagged.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_flagged));
                            child.userFlagged = true;
                        }
                    }
                });
                // One listener serves both this message's reply button and the reply buttons on
                // each of its replies, so every reply entry opens the same reply box under this
                // message.
                final ToggleRepliesClickListener replyClickListener = new ToggleRepliesClickListener(this, child, replyList,
                        replySection, replyCountText, replyEdit, sendReplyButton, parent, inflater, holder, replyButton);
                // Counts and pressed icons come from the model. Only pressed states are set here,
                // so unpressed icons are whatever the inflated layout shows.
                upvoteText.setText(String.valueOf(child.upvote));
                downvoteText.setText(String.valueOf(child.downvote));
                if (child.userUpvoted) {
                    upvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote));
                }
                if (child.userDownvoted) {
                    downvote.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote));
                }
                if (child.userFlagged) {
                    flagged.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_flagged));
                }

                // For users who are not an admin or developer, a fixed set of usernames gets the
                // translated qlango_team suffix. Admins and developers instead see the author's
                // user id, interface language and device after the name.
                String usernameText = child.username;
                if (!(QUser.getInstance().isAdmin() || QUser.getInstance().isDeveloper())) {
                    switch (child.username) {
                        case "Zephyr7":
                        case "Nimbus22":
                        case "quillfox":
                            usernameText = usernameText + " (" + translate("qlango_team") + ")";
                            break;
                    }
                } else {
                    usernameText = usernameText + " (" + child.userId + ", " + child.userInterfaceLanguage + ", " + child.userDevice + ")";
                }
                username.setText(usernameText);
                // Unread messages are bold; the thread click listener resets the font when the
                // thread is opened.
                if (!child.read) {
                    commentText.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                }
                commentText.setText(child.message);
                dateTimeText.setText(child.agoText);

                // When the thread keeps an earlier question and answer and both are non-empty,
                // they are shown in each message with the thread's language flags.
                if (!oldQuestion.equals("") && !oldAnswer.equals("")) {
                    questionAnswerHolder.setVisibility(View.VISIBLE);
                    questionCaseOld.setText(oldQuestion);
                    answerCaseOld.setText(oldAnswer);
                    flagFromOld.setImageDrawable(getFlagDrawable(parent.questionLanguage));
                    flagToOld.setImageDrawable(getFlagDrawable(parent.answerLanguage));
                }

                replyButton.setText(translate("reply"));
                replyButton.setOnClickListener(replyClickListener);

                cancelSendReplyButton.setText(translate("cancel"));
                // Cancelling a reply hides the reply box and clears its text. Afterwards the reply
                // list is visible if the message has replies. Otherwise it is hidden when it holds
                // fewer than two child views, and left as it was when it holds more.
                cancelSendReplyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyList.getChildCount() < 2) {
                            replyList.setVisibility(View.GONE);
                        }
                        replySection.setVisibility(View.GONE);
                        replyEdit.setText("");
                        if (child.responses.size() > 0) {
                            replyList.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Guarded by rendered, so a second bind of the same holder does not append this
                // message again.
                if (!threads.get(position).rendered) {
                    messagesList.addView(messageView);
                }
                // Counts the replies under this message for the Replies (n) label.
                int replyCount = 0;
                if (child.responses.size() > 0) {
                    boolean unreadReply = false;
                    // Replies to a thread's only message start out visible.
                    if (simpleMessage) {
                        replyList.setVisibility(View.VISIBLE);
                    }
                    boolean firstReply = true;
                    for (final ReportEntryChild reply : child.responses) {
                        // Unread reply ids go into the same list as message ids, each id once.
                        if (!reply.read && !unreadMessageIds.contains(reply.messageId)) {
                            unreadMessageIds.add(reply.messageId);
                        }
                        // Each reply view is inflated like the message views and added to
                        // replyList only on the first bind.
                        final View replyView = inflater.inflate(R.layout.item_submessage, (ViewGroup) holder.itemView, false);
                        TextView replyUsername = (TextView) replyView.findViewById(R.id.username);
                        final TextView replyText = (TextView) replyView.findViewById(R.id.reply_text);
                        TextView replyDateTimeText = (TextView) replyView.findViewById(R.id.date_time_text);
                        View borderLineView = replyView.findViewById(R.id.border_line);
                        ImageView indicatorGoogleTrans = (ImageView) replyView.findViewById(R.id.indicator_google_translated);
                        TextView indicatorReplyButton = (TextView) replyView.findViewById(R.id.reply_button);
                        final ImageView upvote2 = (ImageView) replyView.findViewById(R.id.upvote);
                        final TextView upvoteText2 = (TextView) replyView.findViewById(R.id.upvote_text);
                        final ImageView downvote2 = (ImageView) replyView.findViewById(R.id.downvote);
                        final TextView downvoteText2 = (TextView) replyView.findViewById(R.id.downvote_text);
                        final ImageView flagged2 = (ImageView) replyView.findViewById(R.id.flagged);
                        final ImageView indicatorPublic2 = (ImageView) replyView.findViewById(R.id.indicator_public);
                        final RelativeLayout indicatorPublicContainer2 = (RelativeLayout) replyView.findViewById(R.id.indicator_public_container);
                        final TextView indicatorPublicText2 = (TextView) replyView.findViewById(R.id.indicator_public_text);

                        // The same status dot as for messages, but tapping it on a reply goes to
                        // ReportDialogClickListener.
                        if ((QUser.getInstance().isAdmin() || QUser.getInstance().isDeveloper()) && (parent.questionId != 0)) {
                            indicatorPublicContainer2.setVisibility(View.VISIBLE);
                            indicatorPublic2.setOnClickListener(new ReportDialogClickListener(this, reply, indicatorPublicText2, indicatorPublic2));
                            indicatorPublicText2.setText(String.valueOf(reply.status));
                            if (reply.status == 1) {
                                indicatorPublic2.setImageDrawable(ContextCompat.getDrawable(MessagesActivity.this, R.drawable.circle_shape_green));
                            } else {
                                indicatorPublic2.setImageDrawable(ContextCompat.getDrawable(MessagesActivity.this, R.drawable.circle_shape_red));
                            }
                        }

                        // Reply voting follows the same three-case toggles as the message handlers
                        // above, working on the reply's own counts and flags.
                        upvote2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reply.userDownvoted) {
                                    downvoteText2.setText(String.valueOf(--reply.downvote));
                                    upvoteText2.setText(String.valueOf(++reply.upvote));
                                    sendVote(reply.messageId, reply.userFlagged ? ReportVoteType.UPVOTEANDFLAG : ReportVoteType.UPVOTE);
                                    reply.userUpvoted = true;
                                    reply.userDownvoted = false;
                                    upvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote));
                                    downvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote_unpressed));

                                } else if (reply.userUpvoted) {
                                    upvoteText2.setText(String.valueOf(--reply.upvote));
                                    sendVote(reply.messageId, reply.userFlagged ? ReportVoteType.FLAG : ReportVoteType.NONE);
                                    reply.userUpvoted = false;
                                    upvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote_unpressed));
                                } else {
                                    upvoteText2.setText(String.valueOf(++reply.upvote));
                                    sendVote(reply.messageId, ReportVoteType.UPVOTE);
                                    reply.userUpvoted = true;
                                    upvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote));
                                }
                            }
                        });
                        downvote2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reply.userUpvoted) {
                                    upvoteText2.setText(String.valueOf(--reply.upvote));
                                    downvoteText2.setText(String.valueOf(++reply.downvote));
                                    sendVote(reply.messageId, reply.userFlagged ? ReportVoteType.DOWNVOTEANDFLAG : ReportVoteType.DOWNVOTE);
                                    reply.userDownvoted = true;
                                    reply.userUpvoted = false;
                                    downvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote));
                                    upvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote_unpressed));
                                } else if (reply.userDownvoted) {
                                    downvoteText2.setText(String.valueOf(--reply.downvote));
                                    sendVote(reply.messageId, reply.userFlagged ? ReportVoteType.FLAG : ReportVoteType.NONE);
                                    reply.userDownvoted = false;
                                    downvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote_unpressed));
                                } else {
                                    downvoteText2.setText(String.valueOf(++reply.downvote));
                                    sendVote(reply.messageId, ReportVoteType.DOWNVOTE);
                                    reply.userDownvoted = true;
                                    downvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote));
                                }
                            }
                        });
                        flagged2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (reply.userFlagged) {
                                    sendVote(reply.messageId, reply.userUpvoted ? ReportVoteType.UPVOTE : (reply.userDownvoted ? ReportVoteType.DOWNVOTE : ReportVoteType.NONE));
                                    flagged2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_flagged_unpressed));
                                    reply.userFlagged = false;
                                } else {
                                    sendVote(reply.messageId, reply.userUpvoted ? ReportVoteType.UPVOTEANDFLAG : (reply.userDownvoted ? ReportVoteType.DOWNVOTEANDFLAG : ReportVoteType.FLAG));
                                    flagged2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_flagged));
                                    reply.userFlagged = true;
                                }
                            }
                        });
                        upvoteText2.setText(String.valueOf(reply.upvote));
                        downvoteText2.setText(String.valueOf(reply.downvote));
                        if (reply.userUpvoted) {
                            upvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_upvote));
                        }
                        if (reply.userDownvoted) {
                            downvote2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_arrow_downvote));
                        }
                        if (reply.userFlagged) {
                            flagged2.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ik_flagged));
                        }

                        // A non-empty link field shows an extra text line with the link. Tapping
                        // it opens the link through an ACTION_VIEW intent.
                        if (!reply.link.equals("")) {
                            TextView linkText = (TextView) replyView.findViewById(R.id.link_text);
                            linkText.setText(reply.link);
                            linkText.setVisibility(View.VISIBLE);
                            linkText.setMovementMethod(LinkMovementMethod.getInstance());
                            linkText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(reply.link));
                                    try {
                                        startActivity(i);
                                    } catch (ActivityNotFoundException e) {
                                        // No installed app can open this link.
                                    }
                                }
                            });
                        }

                        // Replies whose model sets googleTranslated show the indicator icon.
                        if (reply.googleTranslated) {
                            indicatorGoogleTrans.setVisibility(View.VISIBLE);
                        }

                        // An unread reply is bold and sets unreadReply, which makes the count
                        // label read Hide replies below.
                        if (!reply.read) {
                            replyText.setTypeface(null, Typeface.BOLD);
                            unreadReply = true;
                        }
                        String usernameText2 = reply.username;
                        if (!(QUser.getInstance().isAdmin() || QUser.getInstance().isDeveloper())) {
                            switch (reply.username) {
                                case "Zephyr7":
                                case "Nimbus22":
                                case "quillfox":
                                    usernameText2 = usernameText2 + " (" + translate("qlango_team") + ")";
                                    break;
                            }
                        } else {
                            usernameText2 = usernameText2 + " (" + reply.userId + ", " + reply.userInterfaceLanguage + ", " + reply.userDevice + ")";
                        }
                        replyUsername.setText(usernameText2);
                        replyText.setText(reply.message);

                        // A reply whose whole text looks like a URL, meaning it starts with http
                        // and contains no space, is coloured and opens through an ACTION_VIEW
                        // intent when tapped. A text with any space in it is left plain.
                        if (reply.message.startsWith("http") && !reply.message.contains(" ")) {
                            replyText.setTextColor(ContextCompat.getColor(replyView.getContext(), R.color.button_zelena));
                            replyText.setMovementMethod(LinkMovementMethod.getInstance());
                            replyText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(reply.message));
                                    startActivity(i);
                                }
                            });
                        }
                        replyDateTimeText.setText(reply.agoText);
                        ++replyCount;
                        indicatorReplyButton.setText(translate("reply"));
                        indicatorReplyButton.setOnClickListener(replyClickListener);
                        // The divider is hidden on the first reply, so lines appear only between
                        // replies.
                        if (firstReply) {
                            borderLineView.setVisibility(View.GONE);
                            firstReply = false;
                        }
                        if (!threads.get(position).rendered) {
                            replyList.addView(replyView);
                        }
                    }

                    // The label reads Hide replies when the message is the thread's only one or
                    // has an unread reply. Otherwise it shows the count, for example Replies (3).
                    if (simpleMessage || unreadReply) {
                        replyCountText.setVisibility(View.VISIBLE);
                        replyCountText.setText(translate("hide_replies", "Hide replies"));
                    } else {
                        replyCountText.setText(translate("replies", "Replies") + " (" + replyCount + ")");
                    }
                    // Copies for the click listener below. replyCountReceipt2 freezes the reply
                    // count as it was at bind time.
                    final LinearLayout repliesToggle = replyList;
                    final TextView replyCountReceipt = replyCountText;
                    final ReportEntryParent parentReceipt = parent;
                    final int replyCountReceipt2 = replyCount;
                    // Toggles the reply list. Opening it also sets read on every top-level message
                    // of the thread in the local model, without telling the server and without
                    // touching replies. Closing it restores the Replies (n) label.
                    replyCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (repliesToggle.getVisibility() == View.GONE) {
                                repliesToggle.setVisibility(View.VISIBLE);
                                replyCountReceipt.setText(translate("hide_replies", "Hide replies"));

                                for (ReportEntryChild child : parentReceipt.responses) {
                                    child.read = true;
                                }

                            } else {
                                repliesToggle.setVisibility(View.GONE);
                                String replyCountDisplayText = translate("replies", "Replies") + " (" + replyCountReceipt2 + ")";
                                replyCountReceipt.setText(replyCountDisplayText);

                            }
                        }
                    });

                    // In specific-question mode the toggle is clicked once from code: a hidden
                    // list opens and a visible one closes.
                    if (specificQuestion) {
                        replyCountText.callOnClick();
                    }
                } else {
                    replyCountText.setVisibility(View.GONE);
                }

                parentNum++;
            }
            // Final copies so the anonymous listener below can capture them.
            final LinearLayout messagesListsection = messagesListSection;
            final ArrayList<Integer> unreadMessageIdsFinal = unreadMessageIds;
            final TextView questionCaseFinal = questionCase;
            final TextView answerCaseFinal = answerCase;
            final ReportEntryParent parentFinal = parent;
            final LinearLayout messagesListFinal = messagesList;
            // Opening a thread marks its unread messages as read
            messageThreadStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the list section. Only an opening tap with pending unread ids,
                    // outside specific-question mode, reports them to markAsRead. A copy of the
                    // ids is passed and the list is then cleared, so later taps send nothing
                    // again.
                    if (messagesListsection.getVisibility() == View.VISIBLE) {
                        messagesListsection.setVisibility(View.GONE);
                    } else {
                        messagesListsection.setVisibility(View.VISIBLE);
                        if (unreadMessageIdsFinal.size() > 0 && !specificQuestion) {
                            markAsRead(new ArrayList<Integer>(unreadMessageIdsFinal));
                            unreadMessageIdsFinal.clear();
                            // The thread's local model is marked read at both levels, so any code
                            // reading these objects afterwards sees the thread as read.
                            for (ReportEntryChild child : parentFinal.responses) {
                                child.read = true;
                                for (ReportEntryChild child2 : child.responses) {
                                    child2.read = true;
                                }
                            }
                            // Fonts change from bold to sans-serif-light for the heading, every
                            // message and every reply view. The reply loop starts at index 1, so
                            // the first child view of each reply list keeps its font.
                            questionCaseFinal.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            answerCaseFinal.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            for (int i = 0; i < messagesListFinal.getChildCount(); ++i) {
                                View childMessage = messagesListFinal.getChildAt(i);
                                TextView commentText = (TextView) childMessage.findViewById(R.id.comment_text);
                                commentText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                LinearLayout replyList = (LinearLayout) childMessage.findViewById(R.id.reply_list);
                                for (int j = 1; j < replyList.getChildCount(); ++j) {
                                    View replyView = replyList.getChildAt(j);
                                    TextView replyText = (TextView) replyView.findViewById(R.id.reply_text);
                                    replyText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                }
                            }

                            // Each opened unread thread moves one from Unread to Read, however
                            // many messages it held: 3 and 5 become 2 and 6. The menu's static
                            // count follows.
                            messageCountUnread.setText(translate("message_count_unread", "Unread:") + " " + String.valueOf(--unreadCount));
                            messageCountRead.setText(translate("message_count_read", "Read:") + " " + String.valueOf(++readCount));
                            MenuActivity.unreadMessagesCount = unreadCount;
                        }
                    }
                }
            });
            // Final label with the number of top-level messages, for example Hide comments (4). It
            // is set after the loop because parentNum is only known then.
            hideCommentsButton.setText(translate("hide_comments", "Hide comments") + " (" + parentNum + ")");
            // From now on, this thread's message and reply views are not appended again.
            threads.get(position).rendered = true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return threads.size();
        }

        /**
         * Looks up the thread frame's views once per holder, so binding does not search the
         * hierarchy for them again.
         */
        public class ThreadViewHolder extends RecyclerView.ViewHolder {
            LinearLayout messagesList;
            TextView questionCase;
            TextView answerCase;
            ImageView flagFrom;
            ImageView flagTo;
            TextView commentButton;
            EditText commentEdit;
            TextView sendCommentButton;
            LinearLayout commentSection;
            TextView cancelSendCommentButton;
            LinearLayout messagesListSection;
            LinearLayout messageThreadStart;
            TextView hideCommentsButton;
            TextView questionClarification;
            RelativeLayout buttonsAboveList;

            public ThreadViewHolder(View itemView) {
                super(itemView);
                messagesList = (LinearLayout) itemView.findViewById(R.id.messages_list);
                questionCase = (TextView) itemView.findViewById(R.id.question_case);
                answerCase = (TextView) itemView.findViewById(R.id.answer_case);
                flagFrom = (ImageView) itemView.findViewById(R.id.image_flag_from);
                flagTo = (ImageView) itemView.findViewById(R.id.image_flag_to);
                commentButton = (TextView) itemView.findViewById(R.id.comment_button);
                commentEdit = (EditText) itemView.findViewById(R.id.comment_edit_text);
                sendCommentButton = (TextView) itemView.findViewById(R.id.send_comment_button);
                commentSection = (LinearLayout) itemView.findViewById(R.id.comment_section);
                cancelSendCommentButton = (TextView) itemView.findViewById(R.id.cancel_send_comment_button);
                messagesListSection = (LinearLayout) itemView.findViewById(R.id.messages_list_section);
                messageThreadStart = (LinearLayout) itemView.findViewById(R.id.message_thread_start);
                hideCommentsButton = (TextView) itemView.findViewById(R.id.hide_comments_button);
                questionClarification = (TextView) itemView.findViewById(R.id.question_clarification);
                buttonsAboveList = (RelativeLayout) itemView.findViewById(R.id.buttons_above_list);
            }
        }
    }


    /**
     * Pairs a thread's data with whether its message views have already been added to a holder.
     * populateReports creates these fresh on every load.
     */
    class ReportThread {
        ReportEntryParent parent;
        boolean rendered = false;

        public ReportThread(ReportEntryParent parent) {
            this.parent = parent;
        }
    }

    /**
     * Popup for a new message not tied to a question. The caller must construct it, then call
     * setupViews, then showAtOffset. On send, the text goes out through ReportWS. Success closes
     * the popup, shows a thanks dialog and reloads the messages; failure shows the error text from
     * the web service.
     */
    public class NewMessagePopup extends BasePopup {
        MessagesActivity activity;
        PopupWindow popupWindow;
        View popupView;
        DisplayMetrics metrics = new DisplayMetrics();
        InputMethodManager inputMethodManager;
        View.OnTouchListener touchListener;
        SharedPreferences preferences;
        String question;
        String answer;
        boolean sent;

        NewMessagePopup(MessagesActivity activity, SharedPreferences preferences, InputMethodManager inputMethodManager) {
            this.preferences = preferences;
            this.activity = activity;
            this.popupWindow = new PopupWindow(activity);
            this.inputMethodManager = inputMethodManager;

            (activity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            inflatePopupView();
            // The width is the screen width minus the side padding on both sides: a 1080 px screen
            // with 48 px padding gives 1080 − 96 = 984 px. The height wraps the content. showPopup
            // comes from BasePopup.
            int popupWidth = metrics.widthPixels - Math.round(activity.getResources().getDimension(R.dimen.game_padding_left_right) * 2);
            showPopup(popupWindow, popupView, popupWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        /**
         * When the container is found, inflate attaches the layout to it and returns the container
         * itself, so popupView is the container. When the container is null, popupView is the
         * newly inflated layout.
         */
        private void inflatePopupView() {
            LinearLayout container = activity.findViewById(R.id.popup);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.popup_layout_new_message, container);
        }

        public void setupViews() {
            LinearLayout popupBG = (LinearLayout) popupView.findViewById(R.id.popup_report_background_layout);
            popupBG.setBackgroundResource(R.drawable.rounded_corner_popup_window_blue);

            final EditText reportText = (EditText) popupView.findViewById(R.id.et_report_popup);
            // Focusable so the edit text can take keyboard input, and outside touches do not
            // dismiss the popup. update applies the changed flags to the window.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.update();
            reportText.requestFocus();
            String lineStr = question + " " + answer;
            SpannableString spannableString = new SpannableString(lineStr);
            if (lineStr.contains("(")) {
                spannableString.setSpan(new RelativeSizeSpan(0.7f), lineStr.indexOf("("), lineStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView questionAnswerText = (TextView) popupView.findViewById(R.id.report_popup_title);
            questionAnswerText.setText(translate("contact_us_instructions"));

            final TextView cancelButton = (TextView) popupView.findViewById(R.id.cancel_send_reply_button);
            cancelButton.setText(translate("cancel", "Cancel"));
            cancelButton.setOnTouchListener(AppUtils.buttonTouchListener);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });


            android.widget.TextView sendButton = (android.widget.TextView) popupView.findViewById(R.id.send_reply_button);
            sendButton.setOnTouchListener(AppUtils.buttonTouchListener);
            sendButton.setText(translate("send", "Send"));
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String reportString = reportText.getText().toString();
                    // Empty text is ignored. Otherwise the cancel button is hidden, and this
                    // button is disabled and relabelled while the request runs, so the same text
                    // cannot be sent twice. The ReportWS call carries the typed text; its other
                    // arguments are zeros and single spaces.
                    if (!reportText.getText().toString().equals("")) {
                        cancelButton.setVisibility(View.GONE);
                        ((TextView) v).setEnabled(false);
                        ((TextView) v).setText(prefs.getString("sending_report", "Sending..."));
                        new ReportWS(activity, 0, " ", " ", " ", reportString, 0, 0, new QlangoGameDataWebService.AsyncResponse() {
                            @Override
                            public void processFinish(boolean success, String msg) {
                                // On success the popup closes and the thanks dialog opens with an
                                // empty nick, which hides that line. loadMessages then fetches the
                                // list again, rebuilding the adapter. On failure showError
                                // displays the web service's message and the popup stays open.
                                if (success) {
                                    sent = true;
                                    popupWindow.dismiss();
                                    showThanksDialog("", translate("thanks_for_reporting_title"), translate("thanks_for_reporting_text"), translate("ok"));
                                    loadMessages();
                                } else {
                                    showError(msg);
                                }
                            }
                        }).execute();
                    }
                }
            });
        }


        /**
         * Builds an untitled dialog on a transparent background, sized to its content, that an
         * outside tap does not close; its button dismisses it. Any of the three texts passed empty
         * has its view hidden. The dialog is shown before it is returned.
         */
        public Dialog showThanksDialog(String nick, String hello, String thanks, String ok) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.q_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            Button button = (Button) dialog.findViewById(R.id.button_ok);
            button.setOnTouchListener(AppUtils.buttonTouchListener);
            button.setText(ok);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView nickText = (TextView) dialog.findViewById(R.id.textView1);
            TextView helloText = (TextView) dialog.findViewById(R.id.textView2);
            TextView thanksText = (TextView) dialog.findViewById(R.id.textView3);
            nickText.setText(nick);
            helloText.setText(hello);
            thanksText.setText(thanks);
            if (nick.length() < 1) {
                nickText.setVisibility(View.GONE);
            }
            if (hello.length() < 1) {
                helloText.setVisibility(View.GONE);
            }
            if (thanks.length() < 1) {
                thanksText.setVisibility(View.GONE);
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            dialog.show();
            return dialog;
        }


        public void showAtOffset(int offset) {
            // Centres the popup horizontally: with a 1080 px screen and a 984 px wide window,
            // offsetX is 48. offset is the y position from the top. The touch listener from
            // createDragListener receives this starting position.
            int offsetX = Math.round((metrics.widthPixels - popupWindow.getWidth()) / 2);
            popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, offsetX, offset);
            touchListener = createDragListener(activity, popupWindow, offsetX, offset, 100);
            popupView.setOnTouchListener(touchListener);
            // Touches inside the popup area pass through, the rest are consumed
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float xX = event.getX();
                    float yXX = event.getY();

                    int[] location = new int[2];
                    popupView.findViewById(R.id.layout_coolango_report_popup).getLocationOnScreen(location);
                    int x1 = location[0];
                    int y1 = location[1];

                    int xy2 = x1 + popupView.findViewById(R.id.layout_coolango_report_popup).getWidth();
                    int y2 = y1 + popupView.findViewById(R.id.layout_coolango_report_popup).getHeight();

                    System.out.println("yXXX: " + yXX + "  y1: " + y1 + "  y2: " + y2 + "  Height: " + popupView.findViewById(R.id.layout_coolango_report_popup).getHeight());
                    System.out.println("xXXX: " + xX + "  x1: " + x1 + "  xy2: " + xy2 + "  Width: " + popupView.findViewById(R.id.layout_coolango_report_popup).getWidth());

                    // A touch counts as inside when y is above 30 and below 80 plus the inner
                    // report layout's height, and x is above 30 and below 70 plus its width. With
                    // a 900 by 500 inner layout, a touch at (100, 200) is inside, while one at
                    // (10, 200) is outside.
                    if (yXX > 30 && yXX < 80 + popupView.findViewById(R.id.layout_coolango_report_popup).getHeight() && xX > 30 && xX < 70 + popupView.findViewById(R.id.layout_coolango_report_popup).getWidth()) {
                        System.out.println("Touch notri");
                        return false;
                    }
                    System.out.println("Touch zunaj");
                    return true;
                }
            });
            // Toggles the soft keyboard after showing. With the edit text focused in setupViews,
            // the keyboard appears; a keyboard that was already open would be closed by the
            // toggle.
            inputMethodManager.toggleSoftInput(0, 0);
        }
    }

}
