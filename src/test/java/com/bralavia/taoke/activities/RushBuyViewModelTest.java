/*
 * Checks which flash-sale slot the view model marks as running at a chosen local time, by shifting
 * the default time zone so the current instant reads as the wanted hour and minute. Each check
 * builds a fresh view model, runs its onCreate, and flattens the slot list into the title, a star
 * on the selected slot, and the description. The zone saved when the test object is built is put
 * back after each test.
 */
package com.bralavia.taoke.activities;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.bralavia.taoke.activities.model.Slot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RushBuyViewModelTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock to hh:mm (give or take the test's own seconds) by choosing the time zone. */
    private static void clockAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Milliseconds since UTC midnight, counting whole seconds only: at 14:30:20 UTC this is
        // (870 * 60 + 20) * 1000 = 52220000.
        long sinceMidnight = ((utc.get(Calendar.HOUR_OF_DAY) * 60L + utc.get(Calendar.MINUTE)) * 60 + utc.get(Calendar.SECOND)) * 1000;
        long wanted = (hour * 60L + minute) * 60_000L;
        // The offset is wanted minus elapsed. For 10:00 (36000000) against 52220000 the offset is
        // -16220000, so local time reads 10:00 plus the leftover milliseconds and the time the
        // test has run.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - sinceMidnight), "clock"));
    }

    private static List<String> slotsAt(int hour, int minute) {
        clockAt(hour, minute);
        RushBuyViewModel model = new RushBuyViewModel();
        model.onCreate(new Bundle());
        List<String> out = new ArrayList<>();
        for (Slot slot : model.slots.getValue()) {
            out.add(slot.title + (slot.selected ? "*" : "") + " " + slot.desc);
        }
        return out;
    }

    @Test
    public void theSlotRunningNowIsSelected() {
        // The expected lists show the selection rule. The selected slot is the latest one whose
        // start is not after now, earlier slots read as started, and later ones as coming. At
        // 09:59 the slot that started at 00:00 is still selected.
        assertEquals("[00:00* 正在快抢中, 10:00 即将开抢, 12:00 即将开抢, 15:00 即将开抢, 20:00 即将开抢]", slotsAt(0, 0).toString());
        assertEquals("[00:00* 正在快抢中, 10:00 即将开抢, 12:00 即将开抢, 15:00 即将开抢, 20:00 即将开抢]", slotsAt(9, 59).toString());
        assertEquals("[00:00 已开始, 10:00* 正在快抢中, 12:00 即将开抢, 15:00 即将开抢, 20:00 即将开抢]", slotsAt(10, 0).toString());
        assertEquals("[00:00 已开始, 10:00 已开始, 12:00 已开始, 15:00* 正在快抢中, 20:00 即将开抢]", slotsAt(19, 30).toString());
        assertEquals("[00:00 已开始, 10:00 已开始, 12:00 已开始, 15:00 已开始, 20:00* 正在快抢中]", slotsAt(23, 59).toString());
    }
}
