/*
 * Text input that draws a ruled line just below each text line, filling the whole view height even
 * when there is little text.
 */
package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

public class LinedEditText extends EditText {

  private Paint linePaint;
  private Rect bounds;

  public LinedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    bounds = new Rect();
    linePaint = new Paint();
    linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    linePaint.setColor(ContextCompat.getColor(context, R.color.course_adding_seperator));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Counts the lines to draw: as many line heights as fit, or the text's line count if that is
    // larger. For example, height 300 and line height 50 give 6, but 8 lines of text give 8.
    int count = getHeight() / getLineHeight();

    if (getLineCount() > count) {
      count = getLineCount();
    }

    Rect r = bounds;
    Paint paint = linePaint;
    int baseline = getLineBounds(0, r);

    for (int i = 0; i < count; i++) {

      canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
      baseline += getLineHeight();
    }

    // Drawing the lines first leaves the text painted over them.
    super.onDraw(canvas);
  }
}
