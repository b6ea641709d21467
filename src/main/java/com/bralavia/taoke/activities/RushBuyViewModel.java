/*
 * Builds the five fixed time slots of a page and marks one of them as running. onCreate picks a
 * slot time from a chain of PriceFormatter checks, and selectSlot narrows a two-time window to one
 * of its ends. updateSlotStatus then rebuilds the list and publishes it through slots. No network
 * load happens, since loadData is empty.
 */
package com.bralavia.taoke.activities;

import androidx.lifecycle.MutableLiveData;

import com.miretor.stl.util.StringUtil;
import com.bralavia.taoke.activities.model.Slot;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.base.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

public class RushBuyViewModel extends BaseTaokeViewModel {

    MutableLiveData<String> title = new MutableLiveData<>();
    MutableLiveData<List<Slot>> slots = new MutableLiveData<>();

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        title.setValue(getArgs().getString("pageTitle", "定点快抢"));

        // The branches run in order and stop at the first match, so the "00:00" check wins over
        // every window; when no check matches, the last slot, "20:00", is chosen.
        if(PriceFormatter.isReached("00:00")){
            updateSlotStatus("00:00");
        }else if(PriceFormatter.isInRange("00:00","10:00")) {
            selectSlot("00:00","10:00");
        }else if(PriceFormatter.isInRange("10:00","12:00")) {
            selectSlot("10:00","12:00");
        }else if(PriceFormatter.isInRange("12:00","15:00")) {
            selectSlot("12:00","15:00");
        }else if(PriceFormatter.isInRange("15:00","20:00")) {
            selectSlot("15:00","20:00");
        }else {
            updateSlotStatus("20:00");
        }

    }

    /**
     * Chooses time1 if PriceFormatter.isReached reports it, else time2 if that is reported, else
     * falls back to time1, so the result is always one of the two given times.
     */
    private void selectSlot(String time1, String time2) {
        if (PriceFormatter.isReached(time1)) {
            updateSlotStatus(time1);
        } else if (PriceFormatter.isReached(time2)) {
            updateSlotStatus(time2);
        } else {
            updateSlotStatus(time1);
        }
    }

    /**
     * Returns a fresh list on each call, so updateSlotStatus can overwrite entries without
     * touching a shared copy; every slot starts with "即将开抢" and false.
     */
    private List<Slot> buildSlots() {
        List<Slot> data = new ArrayList<>();
        data.add(new Slot("00:00", "即将开抢", 6L, false));
        data.add(new Slot("10:00", "即将开抢", 7L, false));
        data.add(new Slot("12:00", "即将开抢", 8L, false));
        data.add(new Slot("15:00", "即将开抢", 9L, false));
        data.add(new Slot("20:00", "即将开抢", 10L, false));
        return data;
    }

    /**
     * Slots before the chosen time get "已开始" and false, the chosen one gets "正在快抢中" and true, and
     * later ones keep their defaults; for "12:00", entries 0 and 1 become "已开始", entry 2 is marked
     * running and entries 3 and 4 stay unchanged. A time outside the five leaves every slot at its
     * default.
     */
    private void updateSlotStatus(String time) {
        List<Slot> data = buildSlots();
        if (StringUtil.isEqual(time, "00:00")) {
            data.set(0, new Slot("00:00", "正在快抢中", 6L, true));
        } else if (StringUtil.isEqual(time, "10:00")) {
            data.set(0, new Slot("00:00", "已开始", 6L, false));
            data.set(1, new Slot("10:00", "正在快抢中", 7L, true));
        } else if (StringUtil.isEqual(time, "12:00")) {
            data.set(0, new Slot("00:00", "已开始", 6L, false));
            data.set(1, new Slot("10:00", "已开始", 7L, false));
            data.set(2, new Slot("12:00", "正在快抢中", 8L, true));
        } else if (StringUtil.isEqual(time, "15:00")) {
            data.set(0, new Slot("00:00", "已开始", 6L, false));
            data.set(1, new Slot("10:00", "已开始", 7L, false));
            data.set(2, new Slot("12:00", "已开始", 8L, false));
            data.set(3, new Slot("15:00", "正在快抢中", 9L, true));
        } else if (StringUtil.isEqual(time, "20:00")) {
            data.set(0, new Slot("00:00", "已开始", 6L, false));
            data.set(1, new Slot("10:00", "已开始", 7L, false));
            data.set(2, new Slot("12:00", "已开始", 8L, false));
            data.set(3, new Slot("15:00", "已开始", 9L, false));
            data.set(4, new Slot("20:00", "正在快抢中", 10L, true));
        }
        slots.setValue(data);
    }
}
