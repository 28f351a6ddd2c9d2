/*
 * Connects SurveyActivity's bound fields and its click handler to the views in its layout, and
 * releases them again in unbind. The constructor looks up both views in the source view and fails
 * if either is missing. Button clicks go through a debouncing listener to onSurveySendClick.
 */
package co.uk.jalribex.android.qlango.survey;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.uk.jalribex.android.qlango.R;

public class SurveyActivity_ViewBinding implements Unbinder {
  private SurveyActivity target;

  /**
   * The button is kept here so that unbind can detach the click listener from the same view.
   */
  private View surveySendButtonView;

  @UiThread
  public SurveyActivity_ViewBinding(final SurveyActivity target, View source) {
    this.target = target;

    View view;
    target.survey_recycler_view = Utils.findRequiredViewAsType(source, R.id.survey_recycler_view, "field 'survey_recycler_view'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.survey_send_button, "field 'survey_send_button' and method 'onSurveySendClick'");
    target.survey_send_button = Utils.castView(view, R.id.survey_send_button, "field 'survey_send_button'", Button.class);
    surveySendButtonView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not submit
    // the survey twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSurveySendClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyActivity target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.survey_recycler_view = null;
    target.survey_send_button = null;

    surveySendButtonView.setOnClickListener(null);
    surveySendButtonView = null;
  }
}
