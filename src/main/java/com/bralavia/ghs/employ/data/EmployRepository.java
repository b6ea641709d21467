/*
 * Builds request parameters for the employ screens and sends them through the inherited request
 * method, which takes an endpoint key string. The company list sends only a page number. The job
 * list also sends a sortInfo map built from the selected filter codes and, when the area filter is
 * on, the chosen region ids.
 */
package com.bralavia.ghs.employ.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.employ.data.model.EmployCard;
import com.bralavia.ghs.employ.data.model.OfferInfo;

import java.util.List;
import java.util.Map;

public class EmployRepository extends BaseApi {
    /**
     * 加载企业列表
     *
     * @param page     分页页码
     * @param callback 请求回调
     */
    public void loadCompanies(int page, BizCallback<PagedList<EmployCard>> callback) {
        request("apiEmployCompany", new MapUtil().add("page", page), callback);
    }

    /**
     * 加载职位列表
     *
     * @param page             分页页码
     * @param filterList       筛选列表
     * @param provinceId       省份id
     * @param cityId           城市id
     * @param districtId       区域id
     * @param requestCallback callback
     */
    public void loadJobs(int page, List<String> filterList, String provinceId, String cityId, String districtId,
                         BizCallback<OfferInfo> requestCallback) {
        Map<String, Object> sort = newParams();
        // The job type is the first of placeAll, fullTime, practice or partTime found in the list,
        // checked in that order, or an empty string if none is found. For example, a list holding
        // partTime and fullTime yields fullTime. filterList must not be null.
        sort.put("job", filterList.contains("placeAll") ? "placeAll" : (filterList.contains("fullTime") ? "fullTime" : (filterList.contains("practice") ? "practice" : (filterList.contains("partTime") ? "partTime" : ""))));
        // salary_des wins when both salary codes are present, and an empty string is sent when
        // neither is.
        sort.put("salary", filterList.contains("salary_des") ? "salary_des" : (filterList.contains("salary_asc") ? "salary_asc" : ""));
        // The three region ids go into a nested area map only when the area filter is selected;
        // otherwise they are ignored.
        if (filterList.contains("area")) {
            MapUtil area = new MapUtil()
                    .add("provinceId", provinceId)
                    .add("cityId", cityId)
                    .add("districtId", districtId);
            sort.put("area", area);
        }
        // The page number and the sort map are sent as separate top-level parameters.
        request("apiEmployJobs", new MapUtil()
                .add("page", page)
                .add("sortInfo", sort), requestCallback);
    }
}
