/*
 * Lays out up to four adapter items as a centred stack of cards, with item 0 on top and each lower
 * card shrunk and shifted down. Only the top card gets a touch listener, and that listener hands
 * the card to the shared ItemTouchHelper as soon as a finger goes down. CardSwipeCallback then
 * animates and removes the card, and its notifyDataSetChanged call makes this class lay out the
 * new stack. CardSwipeCallback also reuses the scale and offset constants here while a card is
 * dragged.
 */
package com.bralavia.taoke.cardswipelayout;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Used only to look up the ViewHolder of the touched top card.
     */
    private RecyclerView recyclerView;

    /**
     * Receives startSwipe for the top card; the constructor throws NullPointerException if either
     * argument is null.
     */
    private ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = (RecyclerView) requireNonNull(recyclerView);
        this.itemTouchHelper = (ItemTouchHelper) requireNonNull(itemTouchHelper);
    }

    private <T> T requireNonNull(T t){
        if(t == null){
            throw new NullPointerException();
        }
        return t;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass rebuilds the whole stack, so all current views are scrapped first and fetched
        // again below.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount > MAX_VISIBLE_COUNT) {
            // Views are added from the deepest card up to position 0, so item 0 is added last,
            // becomes the last child and draws on top. With more than three items, four views are
            // placed, in the order of positions 3, 2, 1, 0.
            for(int i=MAX_VISIBLE_COUNT;i>=0;i--){
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view,0,0);
                int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
                int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
                layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
                // The fourth card takes the same scale and offset as the card at position 2. For a
                // 700px card that is scale 1 - 2 * 0.1 = 0.8 and translateY (3 - 1) * 700 / 14 =
                // 100, so it sits exactly behind that card until a drag moves the stack.
                if(i == MAX_VISIBLE_COUNT){
                    float scale = 1 - (MAX_VISIBLE_COUNT - 1) * SCALE_GAP;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    int translateY = (i - 1) * (view.getMeasuredHeight()) / OFFSET_GAP;
                    view.setTranslationY(translateY);
                }else if(i > 0){
                    float scale = 1 - i * SCALE_GAP;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    int translateY = i * view.getMeasuredHeight() / OFFSET_GAP;
                    view.setTranslationY(translateY);
                }else {
                    // Only the top card is wired to start a swipe.
                    view.setOnTouchListener(touchListener);
                }
            }
        }else {
            // With three or fewer items, every item is placed, deepest first, using the same
            // per-level scaling without the hidden extra card.
            for(int i=itemCount-1;i>=0;i--){
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view,0,0);
                int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
                int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
                layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
                if(i > 0){
                    float scale = 1 - i * SCALE_GAP;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    int translateY = i * view.getMeasuredHeight() / OFFSET_GAP;
                    view.setTranslationY(translateY);
                }else {
                    view.setOnTouchListener(touchListener);
                }
            }
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(v);
            // Starting the swipe on ACTION_DOWN is what makes the card draggable, because
            // CardSwipeCallback turns off ItemTouchHelper's own swipe detection. Returning false
            // leaves the event unconsumed.
            if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN){
                itemTouchHelper.startSwipe(vh);
            }
            return false;
        }
    };

    /**
     * 窗口显示Item最大数量
     */
    static final int MAX_VISIBLE_COUNT = 3;

    /**
     * 每层视图纵向偏移量的除数（按视图高度计算）
     */
    static final int OFFSET_GAP = 14;

    /**
     * 每层视图递减比例
     */
    static final float SCALE_GAP = 0.1f;
}
