/*
 * Shows the share dialog and turns a chosen platform plus a share config into a Umeng ShareAction
 * that is then sent. A dialog is opened through showShareDialog or showShareDialogWithTitle. For
 * each platform choice, buildShareAction checks that the target app is installed, then doShare has
 * createAction build the media and attaches a ShareResultListener before calling share().
 * createAction picks web, image, text or mini-program media from the config's shareType, which a
 * per-platform entry can override for one call. The object tracks at most one dialog and a lazily
 * made default listener, and its last three wrappers forward Activity events to UMShareAPI.
 */
package com.bralavia.component.page.share

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.miretor.btl.page.impl.dialog.DialogDismissListener
import com.miretor.stl.util.AppUtils
import com.miretor.stl.util.ClipboardUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.umeng.share.ShareParams2
import com.bralavia.component.umeng.share.manager.ShareManager
import com.bralavia.component.umeng.share.callback.DefaultShareListener
import com.bralavia.component.umeng.share.callback.ShareListener
import com.bralavia.component.umeng.share.model.ActivityShareAction
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.ToastUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

object ShareHelper {

    /**
     * Stays null until getDefaultCallback runs. createAction reads this field directly, so the
     * copy and fallback branches get no listener before that first call.
     */
    private var defaultCallback: ShareListener? = null
    /**
     * Cleared by the dismiss listener, so it is non-null only while the dialog made by the last
     * show call has not been dismissed.
     */
    private var currentDialog: ShareDialog? = null

    /**
     * Synchronized so that concurrent first calls share one DefaultShareListener instead of each
     * making their own.
     */
    @Synchronized
    fun getDefaultCallback(): ShareListener {
        if (defaultCallback == null) {
            defaultCallback = DefaultShareListener()
        }
        return defaultCallback!!
    }

    /**
     * JvmOverloads gives Java callers a two-argument form, where the callback defaults to the
     * shared DefaultShareListener; passing null explicitly leaves results unreported.
     */
    @JvmStatic
    @JvmOverloads
    fun showShareDialog(fragmentActivity: FragmentActivity, shareModel: ShareConfig, callback: ShareListener? = getDefaultCallback()) {
        if (currentDialog != null) {
            currentDialog!!.dismiss()
        }
        // Any earlier dialog is dismissed first, so at most one dialog is referenced here at a
        // time.
        currentDialog = ShareDialog.createBuilder(fragmentActivity).withShareModel(shareModel).withShareCallback(callback).create()
        // Drops the reference on dismiss so a later call does not dismiss a dialog that is already
        // gone.
        currentDialog!!.setDismissListener(object : DialogDismissListener {
            override fun onDismiss(dialog: Dialog) {
                currentDialog = null
            }
        })
    }

    /**
     * 自定义弹窗标题
     */
    @JvmStatic
    @JvmOverloads
    fun showShareDialogWithTitle(fragmentActivity: FragmentActivity, dialogTitle: String, shareModel: ShareConfig, callback: ShareListener? = getDefaultCallback()) {
        if (currentDialog != null) {
            currentDialog!!.dismiss()
        }
        currentDialog = ShareDialog.createBuilder(fragmentActivity).withDialogTitle(dialogTitle).withShareModel(shareModel).withShareCallback(callback).create()
        currentDialog!!.setDismissListener(object : DialogDismissListener {
            override fun onDismiss(dialog: Dialog) {
                currentDialog = null
            }
        })
    }

    /**
     * For every platform other than SINA, the platform's package must be installed. For example, a
     * QQ entry with QQ missing only shows a toast, while Weibo is attempted anyway. An entry with
     * no shareApp always goes straight to doShare.
     */
    @JvmStatic
    fun buildShareAction(context: FragmentActivity, item: ShareParams2, shareModel: ShareConfig, callback: ShareListener?) {
        val share = item.shareApp
        if (share != null) {
            // 是否安装应用
            if (!AppUtils.isInstalled(AppContext.getContext(), share.packageName) && item.media !== SHARE_MEDIA.SINA) {
                val toastText = String.format("未安装%s，无法完成分享", share.appName)
                ToastUtil.show(toastText)
            } else {
                doShare(context, item, shareModel, callback)
            }
        } else {
            doShare(context, item, shareModel, callback)
        }
    }

    private fun doShare(activity: FragmentActivity, share: ShareParams2, builder: ShareConfig, callback: ShareListener?) {
        val shareAction = createAction(activity, share, builder)
        // Safe calls are used because createAction returns null when a web share has no URL, and
        // in that case nothing is sent.
        shareAction?.setCallback(ShareResultListener(callback, share))
        shareAction?.share()
    }

    private fun createAction(activity: FragmentActivity, share: ShareParams2, builder: ShareConfig): ShareAction? {
        val shareAction = ActivityShareAction(activity as Activity)
        shareAction.setPlatform(share.media)

        val params = builder.builder
        // The first shareTypes entry keyed by this platform overrides shareType. This writes into
        // the config object for this call only; the previous value is put back before returning.
        val baseShareType = params.shareType
        // The shareTypes map is scanned in its own iteration order, and the first matching key
        // wins.
        if (!params.shareTypes.isEmpty()) {
            for ((key, value) in params.shareTypes) {
                if (StringUtil.isEqual(share.platform, key)) {
                    params.shareType = value
                    break
                }
            }
        }

        // The saved type is restored before this early return too, so the config is left unchanged
        // on every path.
        if (TextUtils.isEmpty(params.url) && StringUtil.isEqual(params.shareType, "UMWeb")) {
            ToastUtil.show("分享参数有误")
            params.shareType = baseShareType
            return null
        }

        // imageUrl takes precedence over an image object. If neither is set, an image with an
        // empty path is still built, because the web cases always attach a thumb.
        val image = if (StringUtil.isNotEmpty(params.imageUrl))
            UMImage(activity, params.imageUrl)
        else if (params.image != null)
            UMImage(activity, params.image)
        else
            UMImage(activity, "")

        // Each branch uses the platform string, with the possibly overridden shareType choosing
        // the media. An unknown shareType in the QQ, QZone, WeChat or Weibo branches attaches no
        // media. SMS builds plain text as the title, then "\n" plus the text if any, then "\n"
        // plus the tagged URL, so title A and text B give "A\nB\n" followed by the URL.
        when (share.platform) {
            "ShareT_QQ" -> {
                if (StringUtil.isEqual(params.shareType, "UMWeb")) {
                    val web = UMWeb(appendShareChannel(params.url, share.platform!!))
                    web.setTitle(params.title)
                    web.setThumb(image)
                    web.setDescription(if (TextUtils.isEmpty(params.text)) params.title else params.text)
                    shareAction.withMedia(web)
                } else if (StringUtil.isEqual(params.shareType, "UMImage")) {
                    shareAction.withMedia(image)
                }
            }
            "ShareT_QZone" -> {
                if (StringUtil.isEqual(params.shareType, "UMWeb")) {
                    val web = UMWeb(appendShareChannel(params.url, share.platform!!))
                    web.setTitle(params.title)
                    web.setThumb(image)
                    web.setDescription(if (TextUtils.isEmpty(params.text)) params.title else params.text)
                    shareAction.withMedia(web)
                } else if (StringUtil.isEqual(params.shareType, "UMImage")) {
                    shareAction.withMedia(image)
                }
            }
            "ShareT_WxSession" -> {
                // 分享小程序
                if (StringUtil.isNotEmpty(params.miniPath) && StringUtil.isNotEmpty(params.miniUserName)) {
                    // The mini-program form wins over any shareType whenever both miniPath and
                    // miniUserName are set. It uses the raw url with no shareChannel tag, and
                    // takes its thumb from miniId when present, otherwise from miniThumb.
                    val min = UMMin(params.url)
                    min.setThumb(if (StringUtil.isEmpty(params.miniId)) UMImage(activity, params.miniThumb) else UMImage(activity, params.miniId))
                    min.setTitle(params.title)
                    min.setDescription(params.text)
                    min.setPath(params.miniPath)
                    min.setUserName(params.miniUserName)
                    shareAction.withMedia(min)
                } else if (StringUtil.isEqual(params.shareType, "UMWeb")) {
                    val web = UMWeb(appendShareChannel(params.url, share.platform!!))
                    web.setTitle(params.title)
                    web.setThumb(image)
                    web.setDescription(if (TextUtils.isEmpty(params.text)) params.title else params.text)
                    shareAction.withMedia(web)
                } else if (StringUtil.isEqual(params.shareType, "UMImage")) {
                    // Here the image is set as its own thumb, which only this WeChat session
                    // branch does.
                    image.setThumb(image)
                    shareAction.withMedia(image)
                } else if (StringUtil.isEqual(params.shareType, "UMText")) {
                    shareAction.withText(params.text)
                }
            }
            "ShareT_WxTimeline" -> {
                if (StringUtil.isEqual(params.shareType, "UMWeb")) {
                    val web = UMWeb(appendShareChannel(params.url, share.platform!!))
                    web.setTitle(params.title)
                    web.setThumb(image)
                    web.setDescription(if (TextUtils.isEmpty(params.text)) params.title else params.text)
                    shareAction.withMedia(web)
                } else if (StringUtil.isEqual(params.shareType, "UMImage")) {
                    shareAction.withMedia(image)
                } else if (StringUtil.isEqual(params.shareType, "UMText")) {
                    shareAction.withText(params.text)
                }
            }
            "ShareT_SMS" -> shareAction.withText(
                    (params.title
                            + (if (!TextUtils.isEmpty(params.text)) "\n" + params.text else "")
                            + "\n"
                            + appendShareChannel(params.url, share.platform!!))
            )
            "ShareT_SinaWeibo" ->
                if (StringUtil.isEqual(params.shareType, "UMWeb")) {
                    // The URL is appended straight after the text with no separator, and the
                    // optional text follows the title after a full-width comma.
                    val getUrl = appendShareChannel(params.url, share.platform!!)
                    shareAction.withText(
                            params.title + (if (!TextUtils.isEmpty(params.text)) "，" + params.text else "")
                                    + getUrl
                    ).withMedia(image)
                } else if (StringUtil.isEqual(params.shareType, "UMImage")) {
                    shareAction.withMedia(image)
                }
            "ShareT_COPY" -> {
                // A null text copies an empty string. The action is still returned, so doShare
                // calls setCallback and share() on it afterwards.
                ClipboardUtil.copy(AppContext.getContext(), params.text ?: "")
                // This reports through the shared default listener, not the callback passed to
                // buildShareAction, with success false.
                if (defaultCallback != null) {
                    defaultCallback!!.onComplete(false, share.platform)
                }
                ToastUtil.show("已复制到剪切板")
            }
            else -> ShareManager.get().share(activity, shareAction, share, builder, defaultCallback)
        }

        // Puts back the shareType saved before the per-platform override, so the next platform
        // starts from the config's own value.
        params.shareType = baseShareType
        return shareAction
    }

    /**
     * This tags the link with the platform. For example, "p?id=1" with "ShareT_QQ" gives
     * "p?id=1&shareChannel=ShareT_QQ", and "p" gives "p?shareChannel=ShareT_QQ". A null or empty
     * url gives an empty string, not a bare tag.
     */
    private fun appendShareChannel(url: String?, platform: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val channel = "shareChannel=$platform"
        // Only the presence of "?" is checked, so a URL with a fragment gets the tag after the
        // fragment.
        return if (url!!.contains("?")) {
            url + "&" + channel
        } else {
            "$url?$channel"
        }
    }

    /**
     * Forwards an Activity result to UMShareAPI, which needs it to finish platform logins and
     * shares that return through onActivityResult.
     */
    @JvmStatic
    fun onActivityResult2(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Releases the UMShareAPI state held for this activity.
     */
    @JvmStatic
    fun release2(activity: Activity) {
        UMShareAPI.get(activity).release()
    }

    /**
     * Passes the bundle to UMShareAPI so its share state survives the activity being recreated.
     */
    @JvmStatic
    fun saveInstanceState(activity: Activity, bundle: Bundle?) {
        UMShareAPI.get(activity).onSaveInstanceState(bundle)
    }

    // No-op.
    @JvmStatic
    fun init() {
    }

}
