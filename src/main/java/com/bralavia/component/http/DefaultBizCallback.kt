/*
 * BizCallback with no message host, no error interception, no placeholder and no loading, so
 * subclasses receive only the data callbacks.
 */
package com.bralavia.component.http

import com.miretor.btl.common.Toast2
import com.bralavia.component.http.model.BizResponse

abstract class DefaultBizCallback<T> : BizCallback<T>(null) {

    override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
        return false
    }

    override fun getPlaceholder(): Toast2? = null

    override fun isLoadingVisible(): Boolean = false

}
