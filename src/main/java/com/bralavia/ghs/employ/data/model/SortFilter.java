/*
 * Models a sort menu read from JSON: a list of options, each with a display name and a code, and
 * the index of the chosen option.
 */
package com.bralavia.ghs.employ.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.menu.ListDialogItem;

import java.util.ArrayList;

public class SortFilter {

    @JSONField(name = "items")
    public ArrayList<SortOption> items = new ArrayList<>();

    @JSONField(name = "selected")
    public int selected = 0;

    public static class SortOption implements ListDialogItem {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "code")
        public String code;

        /**
         * The no-argument constructor lets the JSON parser create an option before it fills the
         * fields.
         */
        public SortOption() {
        }

        public SortOption(String name, String code) {
            this.name = name;
            this.code = code;
        }

        /**
         * The list dialog shows only the name as the row text; code is not displayed.
         */
        @Override
        public String getText() {
            return name;
        }
    }

}
