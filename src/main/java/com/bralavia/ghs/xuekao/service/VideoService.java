package com.bralavia.ghs.xuekao.service;

import com.miretor.btl.common.MessageHost;

/**
 * <p>
 * 视频课程：登录学考平台后得到课程页地址
 */
public interface VideoService {

    /**
     * Logs the signed-in user into the video platform; the listener gets the course page url.
     */
    void play(MessageHost host, OnVideoResultListener listener);

    interface OnVideoResultListener {
        void onVideoUrl(String url);
    }
}
