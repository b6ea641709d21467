package com.bralavia.ghs.login.data

/**
 * Wx登录授权类型
 */
object LoginAuthType {
    /**
     * 微信授权登录
     */
    const val WEIXIN = "weixin"

    /**
     * 页面类型key
     */
    object LoginSceneKeys {
        /**
         * 授权登录
         */
        const val LOGIN = "login"
        /**
         * 绑定手机号
         */
        const val BIND_PHONE = "bindPhone"
    }

    /**
     * 页面类型
     */
    object LoginScene {
        /**
         * 登录
         */
        const val LOGIN = "login"
        /**
         * 绑定手机号
         */
        const val BIND_PHONE = "bindPhone"
    }
}
