package com.bralavia.taoke;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.miretor.stl.util.LogUtil;
import com.bralavia.component.util.AppContext;

import java.util.HashMap;

/**
 * Sets up the Taobao trade SDK once for the whole app: after the SDK is ready, the affiliate pid and
 * app key become its global parameters, so every page the trade opener shows is attributed.
 */
public class TaokeManager {

    private static TaokeManager instance;

    private String appKey;
    private String pid;

    public static TaokeManager getInstance() {
        if (instance == null) {
            instance = new TaokeManager();
        }
        return instance;
    }

    public TaokeManager config(String appKey, String pid) {
        this.appKey = appKey;
        this.pid = pid;
        return this;
    }

    public void init() {
        AlibcTradeSDK.asyncInit(AppContext.getApplication(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                AlibcTaokeParams params = new AlibcTaokeParams(pid, "", "");
                params.extraParams = new HashMap<>();
                params.extraParams.put("taokeAppkey", appKey);
                AlibcTradeSDK.setTaokeParams(params);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.error("trade sdk init failed: %s %s", code, msg);
            }
        });
    }
}
