/*
 * Names the raw order-status strings that status fields such as orderStatus may hold.
 */
package com.bralavia.ghs.order.data

object OrderConstants {

    object OrderStatus {
        const val WAIT_PAY = "WAITPAY"
        const val REFUND = "REFUND"
        const val WAIT_EVALUATE = "WAITEVALUATE"
        const val GROUP_FINAL_PAY = "GROUP_FINALPAY"
    }
}
