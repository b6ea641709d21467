/*
 * Holds one class address from the server, and getTag returns the address text as its tag for
 * TagProvider users.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.dialog.TagProvider;

public class Address implements TagProvider {
    @JSONField(name = "address")
    public String addressName;
    @JSONField(name = "addressId")
    public String addressId;

    @Override
    public String getTag() {
        return addressName;
    }
}
