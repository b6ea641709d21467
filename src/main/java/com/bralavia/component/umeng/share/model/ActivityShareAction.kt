package com.bralavia.component.umeng.share.model

import android.app.Activity
import com.umeng.socialize.ShareAction

/**
 * 基于activity分享
 **/
class ActivityShareAction(activity: Activity) : ShareAction(activity)
