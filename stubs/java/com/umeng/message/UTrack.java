// Stand-in for Umeng push's alias callback holder (see PushAgent for why).
package com.umeng.message;

public final class UTrack {

    private UTrack() {
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
