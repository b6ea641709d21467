/*
 * Contract for receiving score totals: a caller hands over a TotalListener, which gets
 * onTotalChanged with the new total.
 */
package com.bralavia.ghs.score.mis

interface ScoreListener {

    fun setTotalListener(listener: TotalListener)


    interface TotalListener {

        /**
         * 积分总数变化
         *
         * @param total 积分总数
         */
        fun onTotalChanged(total: Long)

    }
}
