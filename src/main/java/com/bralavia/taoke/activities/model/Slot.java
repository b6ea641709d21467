package com.bralavia.taoke.activities.model;

/**
 * One rush-buy time slot and its tab: the start time as title, the status as description.
 */
public class Slot {

    public String title;

    public String desc;

    public long id;

    public boolean selected;

    public Slot(String time, String status, long id, boolean selected) {
        this.title = time;
        this.desc = status;
        this.id = id;
        this.selected = selected;
    }

}
