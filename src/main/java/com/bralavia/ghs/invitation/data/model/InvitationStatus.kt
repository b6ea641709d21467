/*
 * Defines four booking status strings as compile-time constants, each equal to its own name.
 */
package com.bralavia.ghs.invitation.data.model

object InvitationStatus {
    /** 待签到 */
    const val WAITSIGN = "WAITSIGN"

    /** 签到中 */
    const val SIGNIN = "SIGNIN"

    /** 已完成 */
    const val FINISHED = "FINISHED"

    /** 已关闭 */
    const val CLOSE = "CLOSE"
}
