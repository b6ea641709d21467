/*
 * Seeds stored refresh times for three screens, then checks each RefreshCache entry's throttle
 * decision and relative label. The entries are home with no stored time, promote five minutes ago,
 * consult ten seconds ago, and offer yesterday at 08:05:03. Last it checks that updating home
 * stores the current time and closes its throttle. The seeds must be written before any entry
 * first reads them.
 */
package com.bralavia.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralavia.component.util.storage.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pull-to-refresh throttle (3 minutes per screen, kept across starts) and its time labels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshCacheTest {

    @Test
    public void throttlesForThreeMinutesAndLabelsTheLastRefresh() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Captured once, so every seeded offset and the final stored-time check share the same
        // base.
        long now = System.currentTimeMillis();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 8);
        yesterday.set(Calendar.MINUTE, 5);
        yesterday.set(Calendar.SECOND, 3);
        // stored by an earlier start, read when the screens are first used
        PrefsStore.DEFAULT.put("refresh_promote", now - 5 * 60 * 1000L);
        PrefsStore.DEFAULT.put("refresh_consult", now - 10 * 1000L);
        PrefsStore.DEFAULT.put("refresh_offer", yesterday.getTimeInMillis());

        // Home has no stored time, so it needs a refresh and has no label.
        assertTrue(RefreshCache.home.needRefresh());
        assertNull(RefreshCache.home.getLastRefreshTime());

        // Five minutes is past the three-minute window, so promote needs a refresh.
        assertTrue(RefreshCache.promote.needRefresh());
        // (in the first minutes after midnight, five minutes ago is yesterday)
        Calendar fiveAgo = Calendar.getInstance();
        fiveAgo.setTimeInMillis(now - 5 * 60 * 1000L);
        // Compares the day of the month only; today versus yesterday is all that matters here.
        boolean today = fiveAgo.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE);
        assertEquals(today ? "5分钟前" : "昨天 " + new SimpleDateFormat("HH:mm:ss").format(fiveAgo.getTime()),
                RefreshCache.promote.getLastRefreshTime());

        // Ten seconds is inside the window, so consult does not refresh and shows the just-now
        // label.
        assertFalse(RefreshCache.consult.needRefresh());
        assertEquals("刚刚", RefreshCache.consult.getLastRefreshTime());

        // More than a day back is not assumed here: yesterday is labelled as the yesterday word
        // plus HH:mm:ss.
        assertEquals("昨天 08:05:03", RefreshCache.offer.getLastRefreshTime());

        // updateRefreshTime stores the current time and returns the label for it.
        assertEquals("刚刚", RefreshCache.home.updateRefreshTime());
        assertFalse(RefreshCache.home.needRefresh());
        // Allows 60 s of drift between the captured now and the time the update stored.
        assertEquals(now, PrefsStore.DEFAULT.get("refresh_home", Long.class), 60 * 1000L);
    }
}
