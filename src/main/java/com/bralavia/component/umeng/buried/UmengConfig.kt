/*
 * Process-wide mutable key and secret, both empty until assigned.
 */
package com.bralavia.component.umeng.buried

object UmengConfig {
    var appKey = ""
    var appSecret = ""
}
