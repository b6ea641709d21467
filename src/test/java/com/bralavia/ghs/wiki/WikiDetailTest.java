/*
 * Opens the wiki detail activity for article a1 and waits until its code image becomes visible.
 * The title must then equal a1's title, and the date line must end with the source name.
 */
package com.bralavia.ghs.wiki;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wiki detail page (its missing page) shows the article and its mini-program code. */
@RunWith(RobolectricTestRunner.class)
public class WikiDetailTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    @Test
    public void articleAndQrCode() {
        // The id extra selects article a1, whose title the test expects below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikiDetailActivity.class).putExtra("id", "a1");
        WikiDetailActivity page = Robolectric.buildActivity(WikiDetailActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        View qr = page.findViewById(R.id.iv_qr);
        // The code image turning visible is what the test waits on; the title and date are read
        // only after it.
        ShellTestEnv.await(() -> qr.getVisibility() == View.VISIBLE);
        assertEquals("专升本英语如何在三个月提分", title.getText().toString());
        // Only the suffix of the date line is checked, so the date's own format does not matter.
        assertEquals(true, ((TextView) page.findViewById(R.id.tv_date)).getText().toString().endsWith("星禾课堂"));
    }
}
