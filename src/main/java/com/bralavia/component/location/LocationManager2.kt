/*
 * Gets the device location from the AMap location client and keeps the latest result in one shared
 * AddressInfo. init builds a client with the options from createLocationOption, attaches the
 * listener and starts locating. The listener writes each fix with error code 0 into the
 * companion's callback, posts LocationConstants.LOCATION_SUCCESS on EventBuses and then stops the
 * client. Readers call getAddress to get that same AddressInfo object. init must run before
 * stopLocation, and destroy releases the client so that a later init can build a new one.
 */
package com.bralavia.component.location

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.util.json.JsonUtil
import com.miretor.stl.util.LogUtil
import com.bralavia.component.location.address.AddressInfo
import com.bralavia.component.util.AppContext

/**
 * 高德地图api
 */
class LocationManager2() {

    companion object {

        /**
         * Volatile so that a thread seeing a non-null value outside the lock sees a fully built
         * manager; getInstance checks for null both before and inside the lock so that only one
         * instance is created.
         */
        @Volatile
        private var instance: LocationManager2? = null

        @JvmStatic
        fun getInstance(): LocationManager2 {
            if (instance == null) {
                synchronized(LocationManager2::class.java) {
                    if (instance == null) {
                        instance = LocationManager2()
                    }
                }
            }
            return instance!!
        }

        /**
         * Held in the companion, not the instance, so every LocationManager2 and every getAddress
         * caller share one AddressInfo. The listener changes it in place, and getAddress returns
         * this object itself, which keeps the state AddressInfo() gave it until the first good
         * fix.
         */
        private var callback = AddressInfo()

        @JvmStatic
        fun getAddress(): AddressInfo = callback
    }

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    private val locationListener = object : AMapLocationListener {

        // A null location is ignored. Only error code 0 updates the shared address. Any other code
        // is logged and the client is not stopped, so later fixes at the configured interval still
        // reach this listener.
        override fun onLocationChanged(location: AMapLocation?) {
            if (location != null) {
                val errorCode = location!!.errorCode
                if (errorCode == 0) {

                    callback.update(
                            location.longitude,
                            location.latitude,
                            location.province,
                            location.city,
                            location.district,
                            location.street,
                            location.adCode,
                            location.streetNum,
                            location.address
                    )

                    LogUtil.debug("定位" + JsonUtil.toJson(callback))
                    // The address is updated before the event is posted, so a subscriber that
                    // reads getAddress on LOCATION_SUCCESS sees the new values. The stop call
                    // after it means the 10000 ms interval gives no more fixes until startLocation
                    // is called again.
                    EventBuses.postAction(LocationConstants.LOCATION_SUCCESS)
                    // 停止定位
                    stopLocation()

                } else {
                    // 定位失败
                    LogUtil.error("定位失败 错误码=%s 错误信息=%s 错误描述=%s",
                            location.errorCode, location.errorInfo, location.locationDetail)
                }
            }
        }
    }

    /**
     * Builds options for continuous locating: single-shot is off, the interval is 10000 ms, the
     * HTTP timeout is 30000 ms, and reverse-geocoded address fields are requested so the listener
     * can copy them into AddressInfo. The protocol is set through a static call on
     * AMapLocationClientOption, so it belongs to the class as a whole and is not stored in the
     * returned object.
     */
    private fun createLocationOption(): AMapLocationClientOption {
        val locationOption = AMapLocationClientOption()
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置是否gps优先
        locationOption.setGpsFirst(false)
        //设置网络请求超时时间
        locationOption.setHttpTimeOut(30000)
        //设置定位间隔
        locationOption.setInterval(10000)
        //设置是否返回逆地理地址信息
        locationOption.setNeedAddress(true)
        //设置是否单次定位
        locationOption.setOnceLocation(false)
        //设置是否等待设备wifi刷新
        locationOption.setOnceLocationLatest(false)
        //设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        //设置是否使用传感器
        locationOption.setSensorEnable(false)
        //设置是否开启wifi扫描
        locationOption.setWifiScan(true)
        //设置是否使用缓存定位
        locationOption.setLocationCacheEnable(true)
        //设置逆地理信息的语言
        locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT)
        return locationOption
    }

    /**
     * Creates the client with the context from AppContext. The listener and options are attached
     * before startLocation so that the first fix reaches the listener.
     */
    fun init() {
        locationClient = AMapLocationClient(AppContext.getContext())
        locationOption = createLocationOption()
        locationClient!!.setLocationListener(locationListener)
        locationClient!!.setLocationOption(locationOption)
        startLocation()
    }

    /**
     * Does nothing until init has created the client, so an early call is silently skipped.
     */
    fun startLocation() {
        if (locationClient != null) {
            locationClient!!.startLocation()
        }
    }

    /**
     * Requires init to have run: with a null client the !! throws NullPointerException, unlike
     * startLocation and destroy.
     */
    fun stopLocation() {
        locationClient!!.stopLocation()
    }

    /**
     * Stops before onDestroy and then clears both fields, so a second destroy returns at the null
     * check and init can build a fresh client.
     */
    fun destroy() {
        if (locationClient == null) return
        locationClient!!.stopLocation()
        locationClient!!.onDestroy()
        locationClient = null
        locationOption = null
    }
}
