/*
 * Builds a request body from three maps, serialised as auth, data and payload. A Builder collects
 * the user, token, device and api values plus data and payload entries. build() turns these into
 * the auth map and into non-null data and payload maps. The constructor fills missing values on
 * the Builder itself, so build() changes the Builder it is given.
 */
package com.bralavia.component.http.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * 请求体：auth 为鉴权参数，data 为业务参数，payload 为附加参数
 */
class BizParameter private constructor(builder: Builder) {

    /**
     * Always starts as a new HashMap, so later code such as AuthInterceptor can add entries in
     * place.
     */
    @field:JSONField(name = "auth")
    var auth: MutableMap<String, Any?> = HashMap()
    @field:JSONField(name = "data")
    var data: Map<String, Any?>? = null
    @field:JSONField(name = "payload")
    var payload: Map<String, Any?>? = null


    init {
        // A null user id or token becomes an empty string, so the !! below cannot fail for these
        // two.
        if (builder.mUserId == null) {
            builder.mUserId = ""
        }
        if (builder.mToken == null) {
            builder.mToken = ""
        }
        // 用户、令牌、设备与接口信息写入鉴权参数
        auth["u"] = builder.mUserId!!
        auth["t"] = builder.mToken!!
        // The device token gets no default: build() throws NullPointerException unless
        // deviceToken(...) was called with a non-null value.
        auth["d"] = builder.mDeviceToken!!
        auth["api"] = builder.mApi

        // This fixed value is written for every instance, whatever the Builder holds.
        auth["e"] = 2
        if (builder.mData == null) {
            builder.mData = HashMap()
        }
        // The Builder's map is assigned by reference, so entries added later through the same
        // Builder also appear in this body.
        data = builder.mData
        if (builder.mPayload == null) {
            builder.mPayload = HashMap()
        }
        payload = builder.mPayload
    }

    class Builder {

        internal var mUserId: String? = null
        internal var mToken: String? = null
        internal var mDeviceToken: String? = null
        /**
         * Defaults to 0 when api(...) is never called; HttpApi always sets it through
         * createBuilder.
         */
        internal var mApi: Int = 0
        internal var mData: MutableMap<String, Any?>? = null
        internal var mPayload: MutableMap<String, Any?>? = null

        /**
         * The device token is not included in this text.
         */
        override fun toString(): String {
            return "Builder{" +
                    "mUserId='" + mUserId + '\''.toString() +
                    ", mToken='" + mToken + '\''.toString() +
                    ", mApi='" + mApi + '\''.toString() +
                    ", mData=" + mData +
                    ", mPayload=" + mPayload +
                    '}'.toString()
        }

        fun userId(userId: String?): Builder {
            this.mUserId = userId
            return this
        }

        fun token(token: String?): Builder {
            this.mToken = token
            return this
        }

        fun deviceToken(deviceToken: String?): Builder {
            this.mDeviceToken = deviceToken
            return this
        }

        fun api(api: Int): Builder {
            this.mApi = api
            return this
        }

        fun data(data: MutableMap<String, Any?>): Builder {
            this.mData = data
            return this
        }

        /**
         * Creates the map lazily with capacity 1; a repeated key replaces the earlier value.
         */
        fun addDataParam(key: String, value: Any?): Builder {
            if (mData == null) {
                mData = HashMap(1)
            }
            mData!![key] = value
            return this
        }

        fun payload(payload: MutableMap<String, Any?>): Builder {
            this.mPayload = payload
            return this
        }

        fun addPayloadParam(key: String, value: Any?): Builder {
            if (mPayload == null) {
                mPayload = HashMap(1)
            }
            mPayload!![key] = value
            return this
        }

        fun build(): BizParameter {
            return BizParameter(this)
        }
    }
}
