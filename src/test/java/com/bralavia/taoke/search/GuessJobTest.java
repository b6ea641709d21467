/*
 * Puts copied text on the clipboard of a plain host activity, asks the guess loader to look it up,
 * and checks that the card dialog it adds shows two cards. Each card is then swiped away through
 * the list's own swipe callback, which is fetched by reflection from its ItemTouchHelper. The
 * stack must refill to two cards once the last one is gone. Finally the dialog is dismissed and
 * must leave the host's fragment manager.
 */
package com.bralavia.taoke.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.taoke.R;
import com.bralavia.taoke.TaokeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.server.StubServer;

/** "guess you like" for copied text, its card stack swiped away and refilled. */
@RunWith(RobolectricTestRunner.class)
public class GuessJobTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TaokeTestSupport.start();
    }

    @After
    public void tearDown() {
        TaokeTestSupport.stop(server);
    }

    @Test
    public void copiedTitlesShowCardsThatRefillAfterTheLastSwipe() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The loader is given only the host, so it has to work from this clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "好物推荐：双肩书包 护眼台灯"));

        new GuessLoader().loadGuess(host);
        // The dialog is added as a fragment, and its view must exist too before its list can be
        // looked up.
        TaokeTestSupport.waitFor("guess dialog", () -> TaokeTestSupport.fragment(host, GuessDialog.class) != null
                && TaokeTestSupport.fragment(host, GuessDialog.class).getView() != null);
        GuessDialog dialog = TaokeTestSupport.fragment(host, GuessDialog.class);
        RecyclerView cards = dialog.getView().findViewById(R.id.recyclerView);
        assertEquals(2, cards.getAdapter().getItemCount());

        ItemTouchHelper.Callback swipe = swipeCallback(cards);
        // Counts down from two cards. Each swipe must remove the front card at once, so 2 becomes
        // 1 and then 1 becomes 0.
        for (int left = 2; left > 0; left--) {
            // A layout pass is needed each round so the new front card has a view holder at
            // position 0.
            cards.measure(0, 0);
            cards.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder front = cards.findViewHolderForLayoutPosition(0);
            assertNotNull(front);
            // Calling onSwiped directly takes the place of a finger swipe on the front card.
            swipe.onSwiped(front, ItemTouchHelper.LEFT);
            assertEquals(left - 1, cards.getAdapter().getItemCount());
        }
        // The refill does not happen at once, so the test waits for it rather than checking right
        // away.
        TaokeTestSupport.waitFor("refill", () -> cards.getAdapter().getItemCount() == 2);

        // dismissing hands the shared dialog queue on
        dialog.dismiss();
        TaokeTestSupport.waitFor("dismissed", () -> !dialog.isAdded());
    }

    /** The card stack's swipe callback, as the ItemTouchHelper attached to the list holds it. */
    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // ItemTouchHelper adds itself to the list as an item decoration, which is why the cast
        // works. The test expects it to be the first decoration.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // mCallback is a private field of AndroidX's ItemTouchHelper with no getter, so it is read
        // by reflection.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(helper);
    }
}
