package com.bralavia.component.http

import com.miretor.btl.common.Toast2
import com.bralavia.component.http.model.BizResponse

/**
 * Has no view, so toasts, loading and error display never happen. Business errors are never
 * intercepted.
 */
abstract class DefaultBizCallback<T> : BizCallback<T>(null) {

    override fun interceptError(code: Int, response: BizResponse<T>?): Boolean {
        return false
    }

    override val placeholder: Toast2?
        get() = null

    override val isLoadingVisible: Boolean
        get() = false

}
