/*
 * Opens the category page for w1 and checks its two lists. The menu shows two entries, and the
 * article list shows the articles of w1's first child. Tapping the second child view inside the
 * first menu row must reload the article list with that child's articles.
 */
package com.bralavia.ghs.promote;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Knowledge categories — the asked category's first child is listed, another child replaces the list. */
@RunWith(RobolectricTestRunner.class)
public class PromoteCategoryTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    @Test
    public void firstChildThenAnotherChild() {
        // The categoryId extra names only the parent category, and the page selects the first
        // child itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromoteCategoryActivity.class)
                .putExtra("categoryId", "w1");
        PromoteCategoryActivity page = Robolectric.buildActivity(PromoteCategoryActivity.class, intent).setup().get();
        ListView menu = page.findViewById(R.id.list_category);
        ListView articles = page.findViewById(R.id.list_promote);
        // w1's first child w11 holds two articles
        ShellTestEnv.await(() -> menu.getAdapter().getCount() == 2 && articles.getAdapter().getCount() == 2);

        // The menu row for position 0 is inflated fresh, and its children_container holds one view
        // per child, so index 1 is the second child, w12.
        ViewGroup w1 = menu.getAdapter().getView(0, null, menu).findViewById(R.id.children_container);
        // The click replaces the article list rather than adding to it, which is why the count
        // drops from two to one.
        w1.getChildAt(1).performClick();
        // w12 holds one
        ShellTestEnv.await(() -> articles.getAdapter().getCount() == 1);
    }
}
