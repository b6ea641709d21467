/*
 * Classifies the active connection and finds a local IPv4 address. getNetworkType maps the active
 * network's transport, and for mobile its subtype, to a NetworkType, which DeviceUtils turns into
 * words. getIPAddress scans network interfaces directly and does not use the connectivity service.
 */
package com.miretor.stl.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkUtils {

    enum class NetworkType {
        NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): NetworkType {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing service or no active network counts as no network, as does a network that
        // exists but is not connected.
        val info: NetworkInfo = cm?.activeNetworkInfo ?: return NetworkType.NETWORK_NO
        if (!info.isConnected) return NetworkType.NETWORK_NO
        return when (info.type) {
            ConnectivityManager.TYPE_ETHERNET -> NetworkType.NETWORK_ETHERNET
            ConnectivityManager.TYPE_WIFI -> NetworkType.NETWORK_WIFI
            // Mobile subtypes are grouped by generation; any subtype not listed, such as
            // NETWORK_TYPE_NR, gives NETWORK_UNKNOWN.
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.NETWORK_2G
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.NETWORK_3G
                TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.NETWORK_4G
                else -> NetworkType.NETWORK_UNKNOWN
            }
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when none.
     */
    @JvmStatic
    fun getIPAddress(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            // Interfaces come in the system's order, so when Wi-Fi and mobile are both up, the
            // address returned depends on that order.
            for (ni in interfaces) {
                if (!ni.isUp || ni.isLoopback) continue
                for (address in ni.inetAddresses) {
                    // IPv6 addresses are skipped; the first IPv4 address that is not loopback ends
                    // the search.
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
        return ""
    }
}
