package com.bralavia.ghs.wxapi

/**
 * The entry WeChat returns pay results to (<application id>.wxapi.WXPayEntryActivity); the handling
 * is component's WXPayEntryActivity.
 */
class WXPayEntryActivity : com.bralavia.component.umeng.WXPayEntryActivity()
