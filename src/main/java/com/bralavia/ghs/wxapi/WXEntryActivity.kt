/*
 * Declares the WeChat entry activity, inheriting all behaviour from WXPayEntryActivity.
 */
package com.bralavia.ghs.wxapi

import com.bralavia.component.umeng.WXPayEntryActivity

class WXEntryActivity : WXPayEntryActivity()
