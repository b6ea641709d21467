package com.bralavia.ghs.userinfo.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;

import java.util.ArrayList;
import java.util.List;

public class UserInfoRepository extends BaseApi {

    /**
     * The signed-in user's spread id, its QR link and the tips shown below it.
     */
    public void loadSpreadInfo(BizCallback callback) {
        request("apiSpreadInfo", callback);
    }

    /**
     * Asks the education information for the two option lists the profile pickers show.
     */
    public void getSpecialtyMap(BizCallback callback) {
        List<String> keys = new ArrayList<>();
        keys.add("professionList");
        keys.add("educationList");
        request("apiEduInformation", new MapUtil().add("keys", keys), callback);
    }

    public void updateUserInfo(MapUtil params, BizCallback callback) {
        request("apiUpdateUserInfo", params, callback);
    }
}
