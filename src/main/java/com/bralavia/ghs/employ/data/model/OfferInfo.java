/*
 * A page of JobItem results from the job list request, plus the sortType string carried in the
 * response.
 */
package com.bralavia.ghs.employ.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;

public class OfferInfo extends PagedList<JobItem> {
    @JSONField(name = "sortType")
    public String sortType;
}
