package com.bralavia.taoke.cardswipelayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Called by CardSwipeCallback only when a listener is set. Directions come from that class's
 * SWIPING_* or SWIPED_* constants, whose values overlap.
 */
public interface SwipeListener<T> {
    /**
     * called repeatedly while a card is being swiped
     * @param viewHolder the card being swiped
     * @param ratio the ratio between dx and the threshold to swipe
     * @param direction the direction of swiping
     */
    void onCardSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * triggered once after swiping a card
     * @param t object swiped
     * @param direction the direction which the card moved out
     */
    void onCardSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    /**
     * triggered once after the last card swiped off.
     */
    void onAllCardsSwiped();
}
