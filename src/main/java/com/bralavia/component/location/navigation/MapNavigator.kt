/*
 * Opens a map view of a destination, either the in-app MapActivity or one of three external map
 * clients through a custom-scheme VIEW intent. Before launching, each external launcher checks
 * that its client is installed by scanning the installed package list. If the client is missing it
 * shows a toast and returns, except openAmapPoi, which falls back to MapActivity. Every launch
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an activity
 * from a non-Activity context needs a new task. Destination names are URI-encoded before they go
 * into a query string.
 */
package com.bralavia.component.location.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bralavia.component.location.MapActivity
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.ToastUtil

object MapNavigator {
    const val AMAP_PACKAGE = "com.autonavi.minimap"
    const val BAIDU_PACKAGE = "com.baidu.BaiduMap"
    const val TENCENT_PACKAGE = "com.tencent.map"
    const val ACTION_VIEW = "android.intent.action.VIEW"

    /**
     * 打开地图页面
     */
    @JvmStatic
    fun openMapActivity(context: Context, poiname: String, latitude: Double, longitude: Double) {
        // These extra keys are the same ones openAmapPoi uses in its fallback, so both paths hand
        // MapActivity the same arguments.
        Intent(context, MapActivity::class.java).apply {
            putExtra("destination", poiname)
            putExtra("latitude", latitude)
            putExtra("longitude", longitude)

            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(this)
        }
    }

    @JvmStatic
    fun isAmapInstalled(): Boolean {
        // The full installed-package list is fetched and searched for an exact name match on every
        // call; the other two checks repeat this with their own package constant.
        val packages = AppContext.getContext().packageManager.getInstalledPackages(0)
        return packages?.find { it.packageName == AMAP_PACKAGE } != null
    }

    @JvmStatic
    fun isBaiduInstalled(): Boolean {
        val packages = AppContext.getContext().packageManager.getInstalledPackages(0)
        return packages?.find { it.packageName == BAIDU_PACKAGE } != null
    }

    @JvmStatic
    fun isTencentInstalled(): Boolean {
        val packages = AppContext.getContext().packageManager.getInstalledPackages(0)
        return packages?.find { it.packageName == TENCENT_PACKAGE } != null
    }

    /**
     * 开启高德导航
     */
    @JvmStatic
    fun openAmapNavigation(context: Context, latitude: Double, longitude: Double) {
        if (!isAmapInstalled()) {
            ToastUtil.show("请先安装高德地图客户端")
            return
        }

        Intent(
            ACTION_VIEW,
            Uri.parse("androidamap://navi?sourceApplication=amap&lat=$latitude&lon=$longitude&dev=0")
        ).apply {
            // Restricts resolution to the AMAP client only.
            setPackage(AMAP_PACKAGE)

            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(this)
        }
    }

    /**
     * 开启高德路线规划
     */
    @JvmStatic
    fun openAmapRoute(context: Context, dname: String, latitude: Double, longitude: Double) {
        if (!isAmapInstalled()) {
            ToastUtil.show("请先安装高德地图客户端")
            return
        }

        // The calling app's own package name is sent as sourceApplication, whereas
        // openAmapNavigation sends a fixed value.
        val sourceApplication = AppContext.getApplication().packageName
        val uriString =
            "amapuri://route/plan/?dlat=$latitude&dlon=$longitude&dname=${Uri.encode(dname)}&dev=0&t=0&sourceApplication=$sourceApplication"
        Intent(ACTION_VIEW, Uri.parse(uriString)).apply {
            setPackage(AMAP_PACKAGE)

            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(this)
        }
    }

    /**
     * 打开高德 POI，未安装高德时打开地图页面
     */
    @JvmStatic
    fun openAmapPoi(context: Context, poiname: String, latitude: Double, longitude: Double) {
        // Unlike the other AMAP launchers this shows no toast when the client is missing. It
        // builds a MapActivity intent with the same extras as openMapActivity, and the new-task
        // flag is applied once after either branch.
        val intent = if (!isAmapInstalled()) {
            Intent(context, MapActivity::class.java).apply {
                putExtra("destination", poiname)
                putExtra("latitude", latitude)
                putExtra("longitude", longitude)
            }
        } else {
            Intent(
                ACTION_VIEW, Uri.parse(
                    "androidamap://viewMap?sourceApplication=${AppContext.getApplication().packageName}" +
                            "&lat=$latitude&lon=$longitude&poiname=${Uri.encode(poiname)}&dev=0"
                )
            ).apply {
                setPackage(AMAP_PACKAGE)
            }
        }

        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        context.startActivity(intent)
    }

    /**
     * 开启百度路线规划
     */
    @JvmStatic
    fun openBaiduRoute(context: Context, dname: String, latitude: Double, longitude: Double) {
        if (!isBaiduInstalled()) {
            ToastUtil.show("请先安装百度地图客户端")
            return
        }

        // Coordinates pass through CoordinateConverter first, and the URI declares
        // coord_type=bd09ll for the converted pair; the Tencent route passes its latitude and
        // longitude unchanged.
        val coordinate =
            CoordinateConverter.toBaiduCoordinate(CoordinateConverter.BaiduCoordinate(latitude, longitude))
        val baiduLatitude = coordinate.latitude
        val baiduLongitude = coordinate.longitude

        val intent = Intent().apply {
            data = Uri.parse("baidumap://map/direction?destination=name:${Uri.encode(dname)}|latlng:$baiduLatitude,$baiduLongitude&coord_type=bd09ll&mode=driving&src=andr.baidu.openAPIdemo")

            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(this)
        }
    }

    /**
     * 开启腾讯路线规划
     */
    @JvmStatic
    fun openTencentRoute(context: Context, dname: String, latitude: Double, longitude: Double) {
        if (!isTencentInstalled()) {
            ToastUtil.show("请先安装腾讯地图客户端")
            return
        }

        val intent = Intent().apply {
            // tocoord takes latitude first, then longitude, the same order as the Baidu latlng
            // value.
            data =
                Uri.parse("qqmap://map/routeplan?type=drive&to=${Uri.encode(dname)}&tocoord=${latitude},${longitude}&referer=YOUR_TENCENT_MAP_KEY")

            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(this)
        }
    }
}
