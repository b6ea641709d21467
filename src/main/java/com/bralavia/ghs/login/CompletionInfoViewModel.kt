/*
 * Sends the basic profile fields through LoginRepository and turns the outcome into the next step
 * for CompletionInfoActivity. A successful submit and the activity's skip both end in
 * onInfoCompleted. That method either posts personasEvent, or refreshes the user info and posts an
 * OK result to messageHost.
 */
package com.bralavia.ghs.login

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.ActivityResult
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.login.data.LoginRepository

class CompletionInfoViewModel : BizViewModel() {

    private val repository = LoginRepository()

    var personasEvent = MutableLiveData<Boolean>()
    var ruleSkipEvent = MutableLiveData<Boolean>()

    /**
     * The callback returns false from interceptError and isLoadingVisible; onSuccessData is its
     * only path to onInfoCompleted.
     */
    fun submitInfo(gender: String, nick: String, spreadId: String) {
        repository.updatePersonasBasic(
            gender,
            nick,
            spreadId,
            object : BizCallback<String>(messageHost) {
                override fun getPlaceholder(): Toast2 {
                    return Toast2.error()
                }

                override fun onSuccessData(data: String?) {
                    onInfoCompleted()
                }

                override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                    return false
                }

                override fun isLoadingVisible(): Boolean {
                    return false
                }
            })
    }

    override fun loadData() {

    }

    override fun onCreate() {
        super.onCreate()

    }

    /**
     * needsFillInfo() and the cached userInfo.needFillInfo are checked separately, so the
     * rule-skip event fires only when the first is false while the cached flag is still true.
     * postValue delivers to observers later on the main thread, after this method returns.
     */
    fun onInfoCompleted() {
        if (UserHelper.getInstance().needsFillInfo()) {
            personasEvent.postValue(true)
        } else {
            if(UserHelper.getInstance().userInfo.needFillInfo){
                ruleSkipEvent.postValue(true)
            }
            UserHelper.getInstance().refreshUserInfo()
            // Ends the page with RESULT_OK, so the sign-in page closes too.
            messageHost.postResult(ActivityResult.ok())
        }
    }
}
