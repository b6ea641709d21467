/*
 * Holds one wiki article; every field is nullable except hasCollected, which defaults to false.
 */
package com.bralavia.ghs.wiki.data.model

import com.bralavia.ghs.base.data.ShareInfo

/**
 * 百科详情
 */
class WikiDetail {
    var activityPic: String? = null        //头图
    var contents: String? = null           //内容
    var date: String? = null               //发表时间
    /**
     * The view model copies this into its own shareInfo when the detail loads.
     */
    var shareInfo: ShareInfo? = null       //分享信息
    var source: String? = null             //来源
    var tags: List<String>? = null         //标签
    var title: String? = null              //标题
    var hasCollected: Boolean = false       //是否已经收藏
}
