/*
 * Configures and uses the QbSdk web engine: initX5 switches logging on or off, sets the private
 * class loader option and starts environment initialization with the logging listeners, while
 * openFile hands a local file to the SDK's file reader. The setters return this, so calls can be
 * chained after getOrCreate.
 */
package com.miretor.stl.web.x5

import android.app.Application
import android.content.Context
import com.miretor.stl.web.WebLogger
import com.tencent.smtt.sdk.QbSdk
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class X5WebManager {

    companion object {
        private var instance: X5WebManager? = null

        @JvmStatic
        fun getOrCreate(): X5WebManager {
            if (instance == null) {
                instance = X5WebManager()
            }
            return instance!!
        }

    }

    var webVersion = "1.0.0"
        private set

    fun setWebVersion(webVersion: String): X5WebManager {
        this.webVersion = webVersion
        return this
    }

    fun initX5(application: Application, debug: Boolean): X5WebManager {
        WebLogger.getInstance().setEnabled(debug)
        val map = HashMap<String, Any>()
        map["use_private_classloader"] = true
        QbSdk.initTbsSettings(map)

        QbSdk.setTbsListener(TbsEventListener())
        QbSdk.initX5Environment(application, PreInitListener())
        return this
    }

    fun openFileByPath(context: Context, filePath: String): Int {
        return openFile(context, File(filePath))
    }

    fun openFile(context: Context, file: File): Int {
        val param = HashMap<String, String>()
        // The reader params carry a local flag and a menuData JSON string holding this app's
        // package name.
        param["local"] = "true"
        val object1 = JSONObject()
        try {
            object1.put("pkgName", context.applicationContext.packageName)
            param["menuData"] = object1.toString()
            // Returns -1000 for a missing file, otherwise the value from QbSdk.openFileReader; a
            // JSON failure while building menuData falls through to -999.
            return if (!file.exists()) {
                -1000
            } else QbSdk.openFileReader(context, file.absolutePath, param, EmptyValueCallback)
        } catch (e: JSONException) {

        }
        return -999
    }

}
