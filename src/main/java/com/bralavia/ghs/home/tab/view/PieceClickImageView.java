/*
 * Splits the image's width into equal vertical strips and reports which strip a tap landed in.
 * onTouchEvent remembers where a press went down. If the press is released within the touch slop
 * of that point on both axes, notifyPieceClick maps the down x to a strip index and passes it to
 * the listener.
 */
package com.bralavia.ghs.home.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 将视图分为N份，每份在被点时都回调给调用方
 */
public class PieceClickImageView extends AppCompatImageView {

    private OnPieceClickListener listener;
    /**
     * Number of strips; with the default of 1, every tap reports index 0.
     */
    private int pieceCount = 1;
    private float downX, downY;
    private int touchSlop;

    public PieceClickImageView(Context context) {
        this(context, null);
    }

    public PieceClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PieceClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClickable(true);
        // The scaled touch slop for this display is the distance a press may travel and still
        // count as a tap.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setPieceCount(int pieceCount) {
        this.pieceCount = pieceCount;
    }

    public void setOnPieceClickListener(OnPieceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP &&
                Math.abs(event.getX() - downX) <= touchSlop &&
                Math.abs(event.getY() - downY) <= touchSlop) {
            notifyPieceClick(downX, downY);
        }
        // Consuming every event keeps the MOVE and UP events of a gesture coming to this view
        // after its DOWN. Only the UP position is compared with the down point.
        return true;
    }

    private void notifyPieceClick(float x, float y) {
        // getWidth() / pieceCount is integer division. Example: width 301 with 3 pieces gives 100,
        // so a down at x = 300.5 gives 3, which min clamps to the last index, 2.
        float pieceWidth = getWidth() / pieceCount;
        int pieceIndex = Math.min((int) (x / pieceWidth), pieceCount - 1);
        if (listener != null) {
            listener.onPieceClick(this, pieceIndex);
        }
    }

    public interface OnPieceClickListener {

        void onPieceClick(View view, int pieceIndex);
    }
}
