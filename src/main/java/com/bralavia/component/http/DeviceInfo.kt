/*
 * Gathers device, app and session details into one shared object whose fields serialize under
 * short JSON keys, so the whole set can be sent with HTTP traffic. The companion builds that
 * object once on the first build call and hands back the same one afterwards. Most fields are read
 * from the platform and utility helpers only on that first call. Only configVersion and
 * trackingEnabled are rewritten on every call. toString renders the shared object as
 * space-separated "key/value" pairs that use the same short keys.
 */
package com.bralavia.component.http

import android.content.Context
import com.alibaba.fastjson.annotation.JSONField
import com.miretor.stl.util.AppUtils
import com.miretor.stl.util.DeviceUtils
import com.miretor.stl.util.ScreenUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.encrypt.MD5Util
import com.bralavia.component.http.config.HttpConfig
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.ChannelHelper
import com.ta.utdid2.device.UTDevice
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Each JSONField name is the key the field carries when serialized, so renaming a Kotlin property
 * leaves the key unchanged, while changing a name attribute changes the key.
 */
class DeviceInfo {
    @JSONField(name = "app")
    var deviceId: String? = null // UTDID
    @JSONField(name = "p")
    var platform: String? = null // 操作系统(Android or iOS)
    @JSONField(name = "v")
    var manufacturer: String? = null
    @JSONField(name = "s")
    var osVersion: String? = null // 系统版本
    @JSONField(name = "d")
    var deviceModel: String? = null //  机器型号
    @JSONField(name = "pk")
    var packageName: String? = null // 包名
    @JSONField(name = "ch")
    var channel: String? = null // 渠道号
    @JSONField(name = "r")
    var screenSize: String? = null // 分辨率
    @JSONField(name = "ct")
    var networkType: String? = null // 网络类型
    @JSONField(name = "l")
    var carrier: String? = null // 运营商
    @JSONField(name = "c")
    var macAddress: String? = null  // MAC地址
    @JSONField(name = "b")
    var cpuCores: String? = null // CPU核心数
    @JSONField(name = "h")
    var uuid: String? = null // UUID
    @JSONField(name = "t")
    var configVersion: String? = null
    @JSONField(name = "imei")
    var imei: String? = null // imei
    @JSONField(name = "imei2")
    var imei2: String? = null // imei2
    @JSONField(name = "n")
    var trackingEnabled: String? = null // y/n
    @JSONField(name = "st")
    var sessionStatus: String? = null //  登录态User-Id

    /**
     * Reads the shared companion instance rather than this object's own fields, so the text shows
     * whatever build last stored there, and comes back empty if build has never run.
     */
    override fun toString(): String {
        val builder = StringBuilder()

        // The pairs come out in a fixed order that ends with st and then n, not the declaration
        // order, and a trailing " app/" closes the string.
        if (instance != null) {
            builder.append("app/")
                    .append(instance!!.deviceId)
                    .append(" p/")
                    .append(instance!!.platform)
                    .append(" v/")
                    .append(instance!!.manufacturer)
                    .append(" s/")
                    .append(instance!!.osVersion)
                    .append(" d/")
                    .append(instance!!.deviceModel)
                    .append(" pk/")
                    .append(instance!!.packageName)
                    .append(" ch/")
                    .append(instance!!.channel)
                    .append(" r/")
                    .append(instance!!.screenSize)
                    .append(" ct/")
                    .append(instance!!.networkType)
                    .append(" l/")
                    .append(instance!!.carrier)
                    .append(" c/")
                    .append(instance!!.macAddress)
                    .append(" b/")
                    .append(instance!!.cpuCores)
                    .append(" h/")
                    .append(instance!!.uuid)
                    .append(" t/")
                    .append(instance!!.configVersion)
                    .append(" imei/")
                    .append(instance!!.imei)
                    .append(" imei2/")
                    .append(instance!!.imei2)
                    .append(" st/")
                    .append(instance!!.sessionStatus)
                    .append(" n/")
                    .append(instance!!.trackingEnabled)
                    .append(" app/")
        }

        return builder.toString()
    }

    companion object {
        /**
         * Holds the single object that build hands back; it stays null until build runs for the
         * first time.
         */
        private var instance: DeviceInfo? = null

        @JvmStatic
        fun prepare() {
        }

        @JvmStatic
        fun create(): DeviceInfo {
            // Same as build(true), so the tracking flag is set to "y".
            return build(true)
        }

        /**
         * Synchronized, so two threads making the first call at once fill in only one object.
         */
        @JvmStatic
        @Synchronized
        fun build(trackingEnabled: Boolean): DeviceInfo {
            // The block below runs once per process, so values that change later, such as the user
            // id, keep the value they had at the first build.
            if (instance == null) {
                instance = DeviceInfo()
                instance!!.deviceId = getDeviceIdHash()
                instance!!.platform = "Android"
                // The manufacturer field is filled with the app's version name.
                instance!!.manufacturer = AppUtils.getVersionName(AppContext.getContext())
                instance!!.osVersion = "Android-" + DeviceUtils.getOsVersion() + "-" + DeviceUtils.getApiLevel()
                // Spaces become hyphens, so a brand "Acme" with model "X 1" is stored as
                // "Acme-X-1".
                instance!!.deviceModel = getDeviceModelName().replace(" ", "-")
                instance!!.packageName = AppContext.getContext().packageName
                instance!!.channel = ChannelHelper.getChannel()
                // Despite the helper's name, this stores the screen size as width-height, for
                // example "1080-2400".
                instance!!.screenSize = getNetworkInfo(AppContext.getContext())
                instance!!.networkType = DeviceUtils.getNetworkType(AppContext.getContext())
                instance!!.carrier = DeviceUtils.getSimOperatorName(AppContext.getContext())
                instance!!.macAddress = StringUtil.safeString(DeviceUtils.getMacAddress(AppContext.getContext()))
                instance!!.cpuCores = DeviceUtils.getCpuCores().toString()
                instance!!.imei = DeviceUtils.getImei(AppContext.getContext(), DeviceUtils.IMEIEnum.SIM1)
                instance!!.imei2 = DeviceUtils.getImei(AppContext.getContext(), DeviceUtils.IMEIEnum.SIM2)
                instance!!.uuid = getDeviceUuid()
                instance!!.sessionStatus = HttpConfig.getInstance().userId
            }

            // These two are refreshed on every call, so the latest session value and flag replace
            // the previous ones each time.
            instance!!.configVersion = HttpConfig.getInstance().sessionIv
            instance!!.trackingEnabled = if (trackingEnabled) "y" else "n"

            return instance!!
        }

        /**
         * Joins the screen width and height with a hyphen.
         */
        private fun getNetworkInfo(context: Context) = ScreenUtil.getScreenWidth(context).toString() + "-" + ScreenUtil.getScreenHeight(context)

        private fun getDeviceModelName(): String {
            var model = android.os.Build.BRAND + " " + android.os.Build.MODEL
            // Input longer than 50 characters is cut to its first 49, so a 60-character name
            // becomes 49 long, while one of exactly 50 stays whole.
            if (!android.text.TextUtils.isEmpty(model) && model.length > 50) {
                model = model.substring(0, 49)
            }
            return model
        }

        /**
         * Builds a UUID-shaped value from an MD5 of hardware traits, so it stays the same on a
         * device across installs as long as those traits do not change.
         */
        private fun getDeviceUuid(): String {
            // Falls back to the fixed all-zero value when any hardware input is missing.
            if (!hasDeviceInfo()) {
                return "00000000-0000-0000-0000-000000000000"
            }
            // The hash input is the model name, CPU name, CPU ABI, total memory and total storage
            // joined in that order.
            var md5Uuid = MD5Util.md5(getDeviceModelName() + DeviceUtils.getCpuName() + DeviceUtils.getCpuAbi() + DeviceUtils.getTotalMemory() + DeviceUtils.getTotalStorage())
            if (android.text.TextUtils.isEmpty(md5Uuid) || md5Uuid.length < 32) {
                return "00000000-0000-0000-0000-000000000000"
            }
            // Splits the 32 hex characters into groups of 8, 4, 4, 4 and 12, the standard UUID
            // layout.
            md5Uuid = StringBuilder()
                    .append(md5Uuid.substring(0, 8)).append("-")
                    .append(md5Uuid.substring(8, 12)).append("-")
                    .append(md5Uuid.substring(12, 16)).append("-")
                    .append(md5Uuid.substring(16, 20)).append("-")
                    .append(md5Uuid.substring(20)).toString()
            // Uppercases the result with the default locale.
            return md5Uuid.toUpperCase(Locale.getDefault())
        }


        /**
         * True only when the model, CPU name and ABI are non-empty and both memory and storage are
         * positive.
         */
        private fun hasDeviceInfo(): Boolean {
            return !android.text.TextUtils.isEmpty(getDeviceModelName())
                    && !android.text.TextUtils.isEmpty(DeviceUtils.getCpuName())
                    && !android.text.TextUtils.isEmpty(DeviceUtils.getCpuAbi())
                    && DeviceUtils.getTotalMemory() > 0 && DeviceUtils.getTotalStorage() > 0
        }

        /**
         * The UTDID is lowercased before hashing, so the same id gives the same digest whatever
         * its case.
         */
        @JvmStatic
        fun getDeviceIdHash(): String = MD5Util.md5(UTDevice.getUtdid(AppContext.getContext()).toLowerCase(Locale.getDefault()))
    }
}
