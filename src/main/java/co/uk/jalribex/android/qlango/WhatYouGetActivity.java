/*
 * Shows a subscription benefits screen. After the layout is inflated and bound, each resume fills
 * every heading, description and the button label with strings fetched by key through translate.
 * The single button closes the screen. Field binding and the click wiring for onShowSubscriptions
 * are done by WhatYouGetActivity_ViewBinding, which requires each id below to exist in the layout.
 */
package co.uk.jalribex.android.qlango;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WhatYouGetActivity extends BaseActivity {

    /**
     * Each field is filled by the binding class when ButterKnife.bind runs in onCreate and stays
     * null before that; the ids must exist in activity_store_what_you_get or binding throws.
     */
    @BindView(R.id.wyg_scroll_view)
    ScrollView wyg_scroll_view;
    @BindView(R.id.title_text)
    TextView title_text;
    @BindView(R.id.subscription_title)
    TextView subscription_title;
    @BindView(R.id.subscription_description)
    TextView subscription_description;
    @BindView(R.id.what_you_get_by_subscribing)
    TextView what_you_get_by_subscribing;
    @BindView(R.id.no_ads_subtitle)
    TextView no_ads_subtitle;
    @BindView(R.id.no_ads_description)
    TextView no_ads_description;
    @BindView(R.id.open_themes_subtitle)
    TextView open_themes_subtitle;
    @BindView(R.id.open_themes_description)
    TextView open_themes_description;
    @BindView(R.id.extra_statistics_subtitle)
    TextView extra_statistics_subtitle;
    @BindView(R.id.extra_statistics_description)
    TextView extra_statistics_description;
    @BindView(R.id.alltime_support_subtitle)
    TextView alltime_support_subtitle;
    @BindView(R.id.alltime_support_description)
    TextView alltime_support_description;
    @BindView(R.id.repeat_lesson_subtitle)
    TextView repeat_lesson_subtitle;
    @BindView(R.id.repeat_lesson_description)
    TextView repeat_lesson_description;
    @BindView(R.id.turn_off_weekly_achievement_subtitle)
    TextView turn_off_weekly_achievement_subtitle;
    @BindView(R.id.turn_off_weekly_achievement_description)
    TextView turn_off_weekly_achievement_description;
    @BindView(R.id.turn_off_wof_subtitle)
    TextView turn_off_wof_subtitle;
    @BindView(R.id.turn_off_wof_description)
    TextView turn_off_wof_description;
    @BindView(R.id.future_features)
    TextView future_features;
    @BindView(R.id.own_repetition_cycle_subtitle)
    TextView own_repetition_cycle_subtitle;
    @BindView(R.id.own_repetition_cycle_description)
    TextView own_repetition_cycle_description;
    @BindView(R.id.progress_reset_subtitle)
    TextView progress_reset_subtitle;
    @BindView(R.id.progress_reset_description)
    TextView progress_reset_description;
    @BindView(R.id.hardest_examples_subtitle)
    TextView hardest_examples_subtitle;
    @BindView(R.id.hardest_examples_description)
    TextView hardest_examples_description;
    @BindView(R.id.offline_mode_subtitle)
    TextView offline_mode_subtitle;
    @BindView(R.id.offline_mode_description)
    TextView offline_mode_description;
    @BindView(R.id.additional_language_levels_subtitle)
    TextView additional_language_levels_subtitle;
    @BindView(R.id.additional_language_levels_description)
    TextView additional_language_levels_description;
    @BindView(R.id.unlimited_multiplayer_subtitle)
    TextView unlimited_multiplayer_subtitle;
    @BindView(R.id.unlimited_multiplayer_description)
    TextView unlimited_multiplayer_description;
    @BindView(R.id.show_subscriptions)
    Button show_subscriptions;

    /**
     * Sets every text on the screen from translation keys, one setText per key. The
     * "subscriptions" key is used twice, once for the title bar and once for the heading.
     */
    protected void populateTexts() {
        setTitleText(translate("subscriptions"));
        subscription_title.setText(translate("subscriptions"));
        // Two translated strings are joined with one space: if "wyg_introduction" yields "A" and
        // "wyg_free_trial" yields "B", the view shows "A B".
        subscription_description.setText(translate("wyg_introduction") + " " + translate("wyg_free_trial"));
        what_you_get_by_subscribing.setText(translate("wyg_main_message"));
        no_ads_subtitle.setText(translate("wyg_no_ads_title"));
        no_ads_description.setText(translate("wyg_no_ads_description"));
        open_themes_subtitle.setText(translate("wyg_opened_themes_title"));
        open_themes_description.setText(translate("wyg_opened_themes_description"));
        extra_statistics_subtitle.setText(translate("wyg_unlimited_statistics_title"));
        extra_statistics_description.setText(translate("wyg_unlimited_statistics_description"));
        alltime_support_subtitle.setText(translate("wyg_support_title"));
        alltime_support_description.setText(translate("wyg_support_description"));
        repeat_lesson_subtitle.setText(translate("wyg_repeat_anytime_title"));
        repeat_lesson_description.setText(translate("wyg_repeat_anytime_description"));
        turn_off_weekly_achievement_subtitle.setText(translate("wyg_do_not_show_weekly_achievement_title"));
        turn_off_weekly_achievement_description.setText(translate("wyg_do_not_show_weekly_achievement_description"));
        turn_off_wof_subtitle.setText(translate("wyg_do_not_show_wof_title"));
        turn_off_wof_description.setText(translate("wyg_do_not_show_wof_description"));
        future_features.setText(translate("wyg_future_features"));
        own_repetition_cycle_subtitle.setText(translate("wyg_own_repetition_title"));
        own_repetition_cycle_description.setText(translate("wyg_own_repetition_description"));
        progress_reset_subtitle.setText(translate("wyg_progress_reset_title"));
        progress_reset_description.setText(translate("wyg_progress_reset_description"));
        hardest_examples_subtitle.setText(translate("wyg_hardest_examples_title"));
        hardest_examples_description.setText(translate("wyg_hardest_examples_description"));
        offline_mode_subtitle.setText(translate("wyg_offline_title"));
        offline_mode_description.setText(translate("wyg_offline_description"));
        additional_language_levels_subtitle.setText(translate("wyg_additional_levels_title"));
        additional_language_levels_description.setText(translate("wyg_additional_levels_description"));
        unlimited_multiplayer_subtitle.setText(translate("wyg_unlimited_multiplayer_games_title"));
        unlimited_multiplayer_description.setText(translate("wyg_unlimited_multiplayer_games_description"));
        // The button is labelled with the shared "continue" key even though its handler only
        // closes the screen.
        show_subscriptions.setText(translate("continue"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bind, because binding searches the content view for each
        // id. Binding must come before setupScrollView, which receives wyg_scroll_view and
        // title_text, both null until bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_what_you_get);
        ButterKnife.bind(this);
        setupScrollView(wyg_scroll_view, new View[]{title_text});
    }

    /**
     * Texts are set on every resume rather than once in onCreate, so each return to this screen
     * calls translate again for every key.
     */
    @Override
    protected void onResume() {
        super.onResume();
        populateTexts();
    }

    /**
     * Invoked through the binding's debounced click listener. It only finishes the activity, with
     * no result set, and control returns to the screen beneath it.
     */
    @OnClick(R.id.show_subscriptions)
    protected void onShowSubscriptions() {
        finish();
    }

    /**
     * The title view is looked up by id on each call instead of using the bound title_text field,
     * so it depends only on the content view being set.
     */
    public void setTitleText(String text) {
        ((TextView)findViewById(R.id.title_text)).setText(text);
    }
}
