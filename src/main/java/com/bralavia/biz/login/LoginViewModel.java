/*
 * Exchanges third-party authorization data for a login and decides between finishing the login
 * directly and sending the user to bind a phone. When binding is required, it publishes authType
 * and accountId through authInfoLiveData for LoginActivity. Otherwise it saves the user, notifies
 * listeners and posts an OK page result.
 */
package com.bralavia.biz.login;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.page.LoadingType;
import com.miretor.btl.page.PageResult;
import com.miretor.stl.util.StringUtil;
import com.bralavia.biz.login.data.LoginRepository;
import com.bralavia.biz.login.data.model.LoginAuthInfo;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.MapUtil;

import java.util.Map;

public class LoginViewModel extends BizViewModel {

    private LoginRepository repository = new LoginRepository();

    /**
     * Carries a map with the keys authType and accountId; LoginActivity resets it to null after
     * use.
     */
    public MutableLiveData<Map<String, Object>> authInfoLiveData = new MutableLiveData<>();

    public void loginByAuth(final String authType, Map<String, String> authInfoMap) {
        repository.authLogin(authType, authInfoMap, new BizCallback(pageHandler) {

            @Override
            protected void onResult(@Nullable Object data) {
                onSuccess((LoginAuthInfo) data);
            }

            @Override
            protected LoadingType loadingType() {
                return LoadingType.dialog();
            }

            protected void onSuccess(@Nullable LoginAuthInfo data) {
                if (data != null) {
                    // Binding needs the account id the server assigned, since it is later sent
                    // with the bind request. Without it, the flow stops with an error toast.
                    if (data.needBindTelephone) {
                        if (StringUtil.isEmpty(data.accountId)) {
                            LoginViewModel.this.pageHandler.showToast("服务异常，请稍后再试。");
                            return;
                        }
                        // For example, authType weixin together with the accountId from the
                        // response becomes the map that opens BindPhoneActivity.
                        authInfoLiveData.setValue(
                                new MapUtil()
                                        .append("authType", (Object) authType)
                                        .append(
                                                "accountId",
                                                (Object) data.accountId
                                        )
                        );
                    } else {
                        // The auth response itself is saved as the user info; then listeners are
                        // notified and the OK result and toast follow.
                        AccountManager.getInstance().saveUserInfo(data);
                        AccountManager.getInstance().notifyUserChanged();
                        LoginViewModel.this.pageHandler.postResult(PageResult.ok());
                        LoginViewModel.this.pageHandler.showToast("登录成功");
                    }
                }
            }

            @Override
            protected boolean handleEmpty() {
                return false;
            }

            @Override
            protected boolean handleError(int type, BizResponse value) {
                return false;
            }

        });
    }


    @Override
    protected void onReload() {

    }

    @Override
    public void init() {

    }
}
