/*
 * Collects device facts, one getter per fact, with no shared state: build fields, SIM operator,
 * network type, MAC address, IMEI, CPU, RAM and storage. Getters fall back to "" or 0 when a
 * source is absent. The MAC, IMEI, CPU, memory and storage readers also catch failures and return
 * that fallback instead of throwing.
 */
package com.miretor.stl.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import java.io.File

object DeviceUtils {

    /**
     * Picks a SIM by the zero-based slot index that getImei passes to TelephonyManager.
     */
    enum class IMEIEnum(val slot: Int) {
        SIM1(0), SIM2(1)
    }

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getApiLevel(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun getSimOperatorName(context: Context): String {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        return tm.simOperatorName ?: ""
    }

    /**
     * The connection as a word: WIFI, 4G, 3G, 2G, ETHERNET, UNKNOWN or NONE.
     */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        // The when lists every NetworkType constant and has no else, so a constant added there
        // will not compile here until it is given a word.
        return when (NetworkUtils.getNetworkType(context)) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> "WIFI"
            NetworkUtils.NetworkType.NETWORK_4G -> "4G"
            NetworkUtils.NetworkType.NETWORK_3G -> "3G"
            NetworkUtils.NetworkType.NETWORK_2G -> "2G"
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> "ETHERNET"
            NetworkUtils.NetworkType.NETWORK_UNKNOWN -> "UNKNOWN"
            NetworkUtils.NetworkType.NETWORK_NO -> "NONE"
        }
    }

    /**
     * What the system hands out; current Android versions give a fixed placeholder address.
     */
    @JvmStatic
    @SuppressLint("HardwareIds")
    @Suppress("DEPRECATION")
    fun getMacAddress(context: Context): String {
        return try {
            // The application context is used for WIFI_SERVICE so the manager does not keep an
            // activity alive.
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wm?.connectionInfo?.macAddress ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getCpuCores(): Int = Runtime.getRuntime().availableProcessors()

    /**
     * "" without the phone-state permission, or where the system no longer gives the number.
     */
    @JvmStatic
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context, sim: IMEIEnum): String {
        // Checked up front so a denied permission gives "" without calling into telephony.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.getImei(sim.slot) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The processor's name from /proc/cpuinfo, or the board's when the file names none.
     */
    @JvmStatic
    fun getCpuName(): String {
        try {
            // The first line keyed Hardware or model name wins; e.g. "model name : Foo CPU" gives
            // "Foo CPU". A read failure is logged and falls through to the fallback.
            for (line in File("/proc/cpuinfo").readLines()) {
                val key = line.substringBefore(':').trim()
                if (key == "Hardware" || key == "model name") {
                    return line.substringAfter(':').trim()
                }
            }
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
        return Build.HARDWARE ?: ""
    }

    @JvmStatic
    fun getCpuAbi(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    /**
     * Total RAM in bytes from /proc/meminfo; 0 when unreadable.
     */
    @JvmStatic
    fun getTotalMemory(): Long {
        try {
            for (line in File("/proc/meminfo").readLines()) {
                if (line.startsWith("MemTotal:")) {
                    // The value is in kB: "MemTotal:  3841234 kB" gives 3841234 * 1024 bytes. A
                    // malformed number throws inside the try, so 0 is returned.
                    return line.substringAfter(':').trim().substringBefore(' ').toLong() * 1024
                }
            }
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
        return 0L
    }

    /**
     * Size of the data partition in bytes.
     */
    @JvmStatic
    fun getTotalStorage(): Long {
        return try {
            // totalBytes is the size of the whole partition that holds the data directory, used
            // plus free.
            StatFs(Environment.getDataDirectory().path).totalBytes
        } catch (e: Exception) {
            0L
        }
    }
}
