/*
 * A province entry whose getText returns provinceName for ListDialogItem lists, while provinceId
 * stays with the item.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.menu.ListDialogItem;

public class ProvinceItem implements ListDialogItem {
    @JSONField(name = "provinceId")
    public String provinceId;
    @JSONField(name = "provinceName")
    public String provinceName;

    @Override
    public String getText() {
        return provinceName;
    }
}
