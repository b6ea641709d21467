/*
 * Draws the PIN field as a row of equal boxes instead of plain text, each with a bottom line and
 * its entered character centred. The box at the next input position is highlighted and carries a
 * blinking cursor. onMeasure sets boxWidth, and onDraw uses it to place every box, character, line
 * and the cursor. The TextWatcher callbacks refresh textLength and ask for a redraw; when the
 * length reaches figures, the listener receives the text. A Timer started on attach and cancelled
 * on detach flips cursorBlinkOff from its own thread.
 */
package com.miretor.stl.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.miretor.stl.ui.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom {@link android.widget.EditText} component for entering PIN numbers.
 */
public class PinEntryEditText extends AppCompatEditText implements TextWatcher {

  /**
   * Returns {@code int} representation of the width of current display screen.
   *
   * @param context {@link Context}
   * @return {@code int} representation of the width of screen.
   */
  static int getScreenWidth(Context context) {
    // Fills widthPixels from the default display; onMeasure uses it whenever the parent does not
    // give an exact width.
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay()
        .getMetrics(metrics);
    return metrics.widthPixels;
  }

  /**
   * Callback interface listener, which is used for notifying subscribers about
   * completion of entering all PIN figures. In addition, it provides {@link Editable} PIN number
   * as {@link CharSequence},
   */
  public interface OnPinEnteredListener {
    void onPinEntered(CharSequence str);
  }

  private OnPinEnteredListener onPinEnteredListener;
  /**
   * Count of entered characters, kept current by the three watcher callbacks and again at the
   * start of onDraw.
   */
  private int textLength = 0;
  /**
   * Width of one box including its padding, set only in onMeasure, so onDraw relies on a measure
   * pass having run.
   */
  private int boxWidth = 0;
  /**
   * Written on the timer thread and read in onDraw; while true the cursor is not drawn.
   */
  private boolean cursorBlinkOff;
  /**
   * Null between detach and the next attach.
   */
  private Timer blinkTimer;
  private TimerTask blinkTask;

  /**
   * Milliseconds between cursor toggles when pin_CursorDuration is not set.
   */
  private static final int DEFAULT_CURSOR_DURATION = 400;

  // Attributes
  private int figures;
  /**
   * Horizontal gap in pixels between neighbouring boxes, 10dp by default.
   */
  private int pinMargin;
  private int bottomSelectedColor;
  private int bottomNormalColor;
  private int selectedBackgroundColor;
  /**
   * Used as the stroke width of the bottom lines and to lift them by half that width.
   */
  private float bottomLineHeight;
  /**
   * Defaults to 0, which Paint treats as a hairline stroke; with the default transparent colour
   * the cursor draws nothing visible.
   */
  private int cursorWidth;
  private int cursorColor;
  private int cursorDuration;

  // Paints
  private Paint selectedBackgroundPaint;
  private Paint backgroundPaint;
  private Paint bottomSelectedPaint;
  private Paint bottomNormalPaint;
  private Paint cursorPaint;

  public PinEntryEditText(Context context) {
    this(context, null);
  }

  public PinEntryEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * readAttributes must run before initPaints, because the paints copy the colours and widths it
   * reads. The transparent background hides the EditText's own background, and registering this
   * view as its own watcher drives the redraws and the listener.
   */
  public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(attrs);
    setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    initPaints();
    initBlinkTimer();
    setFocusableInTouchMode(true);
    super.addTextChangedListener(this);
  }

  /**
   * Rebuilds all five paints from the current fields, so each colour or height setter calls it
   * after changing its field; backgroundPaint stays transparent, so unselected boxes show nothing.
   */
  private void initPaints() {
    selectedBackgroundPaint = new Paint();
    selectedBackgroundPaint.setColor(selectedBackgroundColor);

    backgroundPaint = new Paint();
    backgroundPaint.setColor(resolveColor(android.R.color.transparent));

    bottomSelectedPaint = new Paint();
    bottomNormalPaint = new Paint();
    bottomSelectedPaint.setColor(bottomSelectedColor);
    bottomNormalPaint.setColor(bottomNormalColor);
    bottomSelectedPaint.setStrokeWidth(bottomLineHeight);
    bottomNormalPaint.setStrokeWidth(bottomLineHeight);

    cursorPaint = new Paint();
    cursorPaint.setAntiAlias(true);
    cursorPaint.setColor(cursorColor);
    cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    cursorPaint.setStrokeWidth(cursorWidth);
  }

  /**
   * Defaults are 6 figures, a 10dp margin, the current text colour for filled lines, dark gray for
   * empty lines, a 1dp line, a transparent highlight and cursor, a cursor width of 0 and 400 ms
   * blinking; the TypedArray must be recycled once read.
   */
  private void readAttributes(AttributeSet attrs) {
    TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.PinEntryEditText);
    figures = array.getInteger(R.styleable.PinEntryEditText_pin_Figures, 6);
    pinMargin = (int) array.getDimension(R.styleable.PinEntryEditText_pin_Margin, dpToPx(10));
    bottomSelectedColor = array.getColor(R.styleable.PinEntryEditText_pin_BottomLineSelectedColor,
        getCurrentTextColor());
    bottomNormalColor = array.getColor(R.styleable.PinEntryEditText_pin_BottomLineNormalColor,
        resolveColor(android.R.color.darker_gray));
    bottomLineHeight = array.getDimension(R.styleable.PinEntryEditText_pin_BottomLineHeight,
        dpToPx(1));
    selectedBackgroundColor = array.getColor(
        R.styleable.PinEntryEditText_pin_SelectedBackgroundColor,
        resolveColor(android.R.color.transparent));
    cursorWidth = (int) array.getDimension(R.styleable.PinEntryEditText_pin_CursorWidth, 0);
    cursorColor = array.getColor(R.styleable.PinEntryEditText_pin_CursorColor,
        resolveColor(android.R.color.transparent));
    cursorDuration = array.getInteger(R.styleable.PinEntryEditText_pin_CursorDuration,
        DEFAULT_CURSOR_DURATION);
    array.recycle();
    // Forcing left-to-right keeps the layout direction in step with onDraw, which places box 0 at
    // x = 0 and the rest to its right.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }
    // Caps input at figures characters, so the text never grows past the point where
    // afterTextChanged calls the listener.
    setFilters(new InputFilter[] { new InputFilter.LengthFilter(figures) });
  }

  private void initBlinkTimer() {
    // run() executes on the Timer's thread, which is why it uses postInvalidate rather than
    // invalidate.
    blinkTask = new TimerTask() {
      @Override
      public void run() {
        cursorBlinkOff = !cursorBlinkOff;
        postInvalidate();
      }
    };
    blinkTimer = new Timer();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Starts blinking at once, toggling every cursorDuration ms (400 by default). A cancelled timer
    // takes no task, so a view attached again gets a new timer and task.
    if (blinkTimer == null) {
      initBlinkTimer();
    }
    blinkTimer.scheduleAtFixedRate(blinkTask, 0, cursorDuration);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A cancelled Timer takes no more tasks; clearing the reference makes the next attach build a
    // fresh timer and task.
    blinkTimer.cancel();
    blinkTimer = null;
  }

  @Override
  public final void setCursorVisible(boolean visible) {
    super.setCursorVisible(visible);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    if (widthMode != MeasureSpec.EXACTLY) {
      widthSize = getScreenWidth(getContext());
    }
    // Splits the width minus all gaps evenly and drops the remainder: with 1080 px, a 30 px margin
    // and 6 figures, (1080 - 150) / 6 = 155.
    boxWidth = (widthSize - pinMargin * (figures - 1)) / figures;
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // Without an exact height each box is square, so the height equals boxWidth.
    if (heightMode != MeasureSpec.EXACTLY) {
      heightSize = boxWidth;
    }
    setMeasuredDimension(widthSize, heightSize);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // On touch down the view takes focus, moves the caret to the end so typing appends, and opens
    // the keyboard; returning false means the rest of the gesture is not delivered here, so
    // EditText's own selection handling does not run.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      requestFocus();
      setSelection(getText() != null ? getText().length() : 0);
      showSoftKeyboard(getContext());
      return false;
    } else {
      return super.onTouchEvent(event);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Editable text = getText();
    textLength = text != null ? getText().length() : 0;

    // Boxes sit at (innerWidth + pinMargin) * i from x = 0; with innerWidth 155 and margin 30, box
    // 2 spans 370 to 525.
    int innerWidth = boxWidth - getPaddingLeft() - getPaddingRight();
    int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

    // Draw boxes
    for (int i = 0; i < figures; i++) {
      canvas.save();
      int left = innerWidth * i + pinMargin * i;
      int right = left + innerWidth;
      int bottom = innerHeight;
      // Index textLength is the next empty slot; once all figures are filled no box matches, so
      // none is highlighted.
      if (i == textLength) {
        canvas.drawRect(left, 0, right, bottom, selectedBackgroundPaint);
      } else {
        canvas.drawRect(left, 0, right, bottom, backgroundPaint);
      }
      canvas.restore();
    }

    // Draw entered characters
    String str = getText().toString();
    for (int i = 0; i < str.length(); i++) {
      canvas.save();
      float x = (innerWidth * i + pinMargin * i + innerWidth / 2);
      TextPaint paint = getPaint();
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setColor(getCurrentTextColor());
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      // Centres the font's top-to-bottom extent within innerHeight; top is negative, so
      // subtracting it turns that centred offset into a baseline.
      float baseline = (innerHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
      canvas.drawText(String.valueOf(str.charAt(i)), x, baseline, paint);
      canvas.restore();
    }

    // Draw lines for each figure
    for (int i = 0; i < figures; i++) {
      canvas.save();
      // Lifting y by half the stroke keeps the whole line inside innerHeight.
      float y = innerHeight - bottomLineHeight / 2;
      int startX = innerWidth * i + pinMargin * i;
      int stopX = startX + innerWidth;
      // Lines under filled boxes use the selected paint, and the rest use the normal one.
      if (i < textLength) {
        canvas.drawLine(startX, y, stopX, y, bottomSelectedPaint);
      } else {
        canvas.drawLine(startX, y, stopX, y, bottomNormalPaint);
      }
      canvas.restore();
    }

    // Draw cursor
    if (!cursorBlinkOff && isCursorVisible() && textLength < figures && hasFocus()) {
      canvas.save();
      int x = textLength * (pinMargin + innerWidth) + innerWidth / 2;
      int top = innerHeight / 4;
      canvas.drawLine(x, top, x, innerHeight - top, cursorPaint);
      canvas.restore();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    textLength = s.length();
    postInvalidate();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    textLength = s.length();
    postInvalidate();
  }

  @Override
  public void afterTextChanged(Editable s) {
    textLength = s.length();
    postInvalidate();
    // Fires each time the length becomes figures, passing the live Editable rather than a copy.
    if (textLength == figures && onPinEnteredListener != null) {
      onPinEnteredListener.onPinEntered(s);
    }
  }

  /**
   * Replaces the length filter and requests layout, because boxWidth is divided by figures.
   */
  public void setFigures(int figures) {
    this.figures = figures;
    setFilters(new InputFilter[] { new InputFilter.LengthFilter(figures) });
    requestLayout();
    postInvalidate();
  }

  public void setPinMargin(int pinMargin) {
    this.pinMargin = pinMargin;
    requestLayout();
    postInvalidate();
  }

  /**
   * Takes a colour resource id, resolves it through ContextCompat, then rebuilds the paints so the
   * new colour is used.
   */
  public void setBottomSelectedColor(@ColorRes int colorRes) {
    bottomSelectedColor = resolveColor(colorRes);
    initPaints();
    postInvalidate();
  }

  public void setBottomNormalColor(@ColorRes int colorRes) {
    bottomNormalColor = resolveColor(colorRes);
    initPaints();
    postInvalidate();
  }

  public void setSelectedBackgroundColor(@ColorRes int colorRes) {
    selectedBackgroundColor = resolveColor(colorRes);
    initPaints();
    postInvalidate();
  }

  /**
   * The value is in pixels and becomes the stroke width of both line paints.
   */
  public void setBottomLineHeight(int bottomLineHeight) {
    this.bottomLineHeight = bottomLineHeight;
    initPaints();
    postInvalidate();
  }

  public void setOnPinEnteredListener(OnPinEnteredListener onPinEnteredListener) {
    this.onPinEnteredListener = onPinEnteredListener;
  }

  private int resolveColor(@ColorRes int colorRes) {
    return ContextCompat.getColor(getContext(), colorRes);
  }

  /**
   * Converts density-independent pixels to pixels, truncating any fraction.
   */
  private int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        getResources().getDisplayMetrics());
  }

  public void showSoftKeyboard(Context context) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED asks the input method manager to show the keyboard for this view.
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
  }
}
