/*
 * Drives the card stack's swipe behaviour through ItemTouchHelper. It allows left and right swipes
 * only under CardLayoutManager, and it tilts the dragged card while growing the cards beneath it
 * in step with the drag. When a swipe completes, it removes the item from the shared list and
 * refreshes the adapter. The list passed in must be the one the adapter shows, since removal here
 * goes by layout position. An optional SwipeListener receives drag progress, each removed item,
 * and a final call once the adapter is empty.
 */
package com.bralavia.taoke.cardswipelayout;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardSwipeCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter adapter;
    private List<T> items;
    private SwipeListener<T> listener;

    public CardSwipeCallback(RecyclerView.Adapter adapter, List<T> items) {
        this.adapter = (RecyclerView.Adapter) requireNonNull(adapter);
        this.items = (List<T>) requireNonNull(items);
    }

    public CardSwipeCallback(RecyclerView.Adapter adapter, List<T> items, SwipeListener<T> listener) {
        this.adapter = (RecyclerView.Adapter) requireNonNull(adapter);
        this.items = (List<T>) requireNonNull(items);
        this.listener = listener;
    }

    private <T> T requireNonNull(T t){
        if(t == null){
            throw new NullPointerException();
        }
        return t;
    }

    /**
     * May be called at any time; a null listener silences every callback.
     */
    public void setListener(SwipeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipes are never started by the helper's own gesture detection; CardLayoutManager's
        // touch listener calls startSwipe instead.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 4 | 8 is ItemTouchHelper.LEFT | RIGHT. Any other layout manager gets no swipe
        // directions, and drag directions are never allowed.
        return makeMovementFlags(0, recyclerView.getLayoutManager() instanceof CardLayoutManager ?
                4 | 8 : 0);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Removes the swipe trigger from the outgoing view so it cannot start another swipe if
        // that view is reused.
        viewHolder.itemView.setOnTouchListener(null);
        int layoutPosition = viewHolder.getLayoutPosition();
        // Layout position matches the list index because the stack is laid out with position 0 on
        // top. Only the top card can be swiped, so this is normally 0.
        T remove = items.remove(layoutPosition);
        // The full refresh makes CardLayoutManager rebuild the stack, which gives the new top card
        // its touch listener.
        adapter.notifyDataSetChanged();
        if(listener != null){
            // Directions are mapped to this class's own codes: LEFT becomes 1 and any other
            // direction becomes 4. These differ from the swiping codes.
            listener.onCardSwiped(viewHolder, remove, direction == ItemTouchHelper.LEFT ? SWIPED_LEFT : SWIPED_RIGHT);
        }
        if(adapter.getItemCount() == 0){
            if(listener != null){
                listener.onAllCardsSwiped();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Drag progress relative to the swipe distance, clamped to -1..1. With a 1080px-wide
            // list and ItemTouchHelper's default threshold of 0.5, dX -270 gives -0.5 and a tilt
            // of -7.5 degrees.
            float ratio = dX / getSwipeDistance(recyclerView, viewHolder);
            if(ratio > 1){
                ratio = 1;
            }else if(ratio < -1){
                ratio = -1;
            }
            itemView.setRotation(ROTATION_ANGLE * ratio);
            int childCount = recyclerView.getChildCount();
            // With four children, the deepest one (index 0) is left at its 0.8 scale and is
            // revealed as the card above it moves up. Both loops stop before the last child, which
            // is the card being dragged.
            if(childCount > CardLayoutManager.MAX_VISIBLE_COUNT) {
                for (int position = 1; position < childCount - 1; position++) {
                    int index = position;
                    View view = recyclerView.getChildAt(index);

                    // Level counts down from the top card, so the child just under it has level 1.
                    // At ratio 0.5 that child gets scale 0.9 + 0.05 = 0.95 and translateY 0.5 * h
                    // / 14, where h is the dragged card's height, easing toward the top slot as
                    // the ratio nears 1.
                    int level = childCount - index - 1;

                    float scale = 1 - CardLayoutManager.SCALE_GAP * level;
                    view.setScaleX(scale + Math.abs(ratio) * CardLayoutManager.SCALE_GAP);
                    view.setScaleY(scale + Math.abs(ratio) * CardLayoutManager.SCALE_GAP);

                    float translateY = (level - Math.abs(ratio)) * itemView.getMeasuredHeight() / CardLayoutManager.OFFSET_GAP;
                    view.setTranslationY(translateY);
                }
            }else {
                for (int position = 0; position < childCount - 1; position++) {
                    int index = position;
                    View view = recyclerView.getChildAt(index);

                    int level = childCount - index - 1;

                    float scale = 1 - CardLayoutManager.SCALE_GAP * level;
                    view.setScaleX(scale + Math.abs(ratio) * CardLayoutManager.SCALE_GAP);
                    view.setScaleY(scale + Math.abs(ratio) * CardLayoutManager.SCALE_GAP);

                    float translateY = (level - Math.abs(ratio)) * itemView.getMeasuredHeight() / CardLayoutManager.OFFSET_GAP;
                    view.setTranslationY(translateY);
                }
            }
            if(listener == null){
                return;
            }
            // A ratio of exactly 0 reports SWIPING_NONE; otherwise a negative ratio reports left
            // and a positive one reports right.
            if (ratio != 0) {
                listener.onCardSwiping(viewHolder, ratio, ratio < 0 ? SWIPING_LEFT : SWIPING_RIGHT);
            } else {
                listener.onCardSwiping(viewHolder, ratio, SWIPING_NONE);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Clears the tilt applied in onChildDraw once the card settles back or leaves.
        viewHolder.itemView.setRotation(0);
    }

    private float getSwipeDistance(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The threshold fraction is applied to the list's width, not the card's, so the ratio
        // reaches 1 at that share of the full width.
        return recyclerView.getWidth()
                * getSwipeThreshold(viewHolder);
    }

    /**
     * 滑动时旋转角度
     */
    private static final int ROTATION_ANGLE = 15;

    /**
     * 卡片正在向左滑动
     */
    private static final int SWIPING_LEFT = 4;

    /**
     * 卡片正在向右滑动
     */
    private static final int SWIPING_RIGHT = 8;

    /**
     * 卡片正在初始位置
     */
    private static final int SWIPING_NONE = 1;

    /**
     * 卡片向左滑动
     */
    private static final int SWIPED_LEFT = 1;

    /**
     * 卡片向右滑动
     */
    private static final int SWIPED_RIGHT = 4;
}
