// Stand-in for the Ali member SDK (com.ali.auth.third, not served; sign-in is not rebuilt): it offers
// no service, as the SDK does before it is set up.
package com.ali.auth.third.core;

public final class MemberSDK {

    private MemberSDK() {
    }

    public static <T> T getService(Class<T> service) {
        return null;
    }
}
