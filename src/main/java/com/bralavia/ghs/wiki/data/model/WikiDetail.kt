package com.bralavia.ghs.wiki.data.model

import com.bralavia.ghs.base.data.ShareInfo

/**
 * 百科详情
 */
class WikiDetail(

    val activityPic: String? = null,        //头图
    val contents: String? = null,           //内容
    val date: String? = null,               //发表时间
    val shareInfo: ShareInfo? = null,       //分享信息
    val source: String? = null,             //来源
    val tags: List<String>? = null,         //标签
    val title: String? = null,              //标题
    val hasCollected: Boolean = false       //是否已经收藏
)
