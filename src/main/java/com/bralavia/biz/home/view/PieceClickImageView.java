/*
 * Makes an image view act as a row of equal-width tap zones. It records where a finger goes down
 * and, on release within the touch slop, maps the down x position to a zone index for the
 * listener. The zone count comes from setPieceCount and defaults to 1.
 */
package com.bralavia.biz.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PieceClickImageView extends AppCompatImageView {
    private OnPieceClickListener pieceClickListener;
    private float downX, downY;
    private int touchSlop;
    /**
     * The number of equal horizontal zones. With the default of 1, every tap reports index 0.
     */
    private int pieceCount = 1;

    public PieceClickImageView(Context context) {
        this(context, null);
    }

    public PieceClickImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PieceClickImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        // The touch slop is the platform's scaled distance a finger may move and still count as a
        // tap.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setPieceCount(int count) {
        this.pieceCount = count;
    }

    public void setOnPieceClickListener(OnPieceClickListener listener) {
        this.pieceClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release counts as a tap only if it is within touchSlop of the down point on both
            // axes. Longer moves report nothing.
            if (Math.abs(event.getX() - downX) <= touchSlop
                    && Math.abs(event.getY() - downY) <= touchSlop) {
                dispatchClick(downX, downY);
            }
        }
        // Every event is consumed, so touches never pass on to views behind this one.
        return true;
    }

    /**
     * Zone width is getWidth()/pieceCount, and the index is the down x divided by that width,
     * truncated. For example, a width of 1080 with 4 pieces gives 270 per zone, and x=600 gives
     * 2.22, so index 2.
     */
    private void dispatchClick(float x, float y) {
        // 先判断点击区域
        int index = (int) (x / ((float) getWidth() / pieceCount));
        if (pieceClickListener != null) {
            pieceClickListener.onPieceClick(this, index);
        }
    }

    public interface OnPieceClickListener {
        void onPieceClick(View v, int index);
    }
}
