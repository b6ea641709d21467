// Stand-in for the Ali member SDK's login service (com.ali.auth.third, not served; see MemberSDK).
package com.ali.auth.third.login;

public interface LoginService {
    boolean isLoginUrl(String url);
}
