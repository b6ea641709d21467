/*
 * Pairs an id with a name; getText hands ListDialogItem lists the name while callers keep the id.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.menu.ListDialogItem;

public class IdNameItem implements ListDialogItem {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;

    @Override
    public String getText() {
        return name;
    }
}
