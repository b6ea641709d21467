// Stand-in for Umeng share's sign-in callback (com.umeng.socialize, not served; see UMShareAPI).
// action: 0 authorise, 1 delete the authorisation, 2 get the profile.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
