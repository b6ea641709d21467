/*
 * Loads API service settings from the APIServiceConfig.json asset at start-up into the static maps
 * of ServiceConfig. The service section is turned back into a string and parsed into typed
 * entries, while the host section is kept as raw JSON objects. Any failure is logged and not
 * rethrown.
 */
package com.bralavia.ghs.base.init;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.util.AssetUtil;
import com.miretor.stl.util.json.JsonUtil;
import com.bralavia.component.util.AppContext;
import com.bralavia.ghs.base.data.ServiceConfig;

import android.util.Log;

import java.util.Map;

public class ApiConfigInit implements IAutoBowArrow {
    @Override
    public void shoot() {
        try {
            JSONObject configJson = JSON.parseObject(AssetUtil.readString(AppContext.getContext(), "APIServiceConfig.json"));

            String json = configJson.getString("service");
            ServiceConfig.serviceMap = (Map<String, ServiceConfig>) JsonUtil.fromJson(json, new TypeReference<Map<String, ServiceConfig>>() {
            }.getType());
            // If this step throws, serviceMap is already assigned while hostMap is not.
            ServiceConfig.hostMap = (Map<String, JSONObject>) configJson.get("host");
        } catch (Exception e) {
            Log.e("ApiConfigInit", "Failed to load APIServiceConfig.json", e);
        }
    }
}
