/*
 * Holds the settings page's cache state. On creation it asks CacheManager for the cache size and
 * publishes it formatted through cacheSize. clearCache runs an asynchronous clear whose callback
 * reports success through clearResult, along with a text message.
 */
package com.bralavia.ghs.other

import androidx.lifecycle.MutableLiveData
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.util.cache.CacheManager
import com.bralavia.component.util.cache.CacheSizeCallback
import java.math.BigDecimal

/**
 * 设置ViewModel
 */
class SettingViewModel : BizViewModel() {

    var cacheSize = MutableLiveData<String>()
    var clearResult = MutableLiveData<Boolean>()

    @Override
    override fun onCreate() {
        super.onCreate()
        updateCacheSize()
    }

    @Override
    override fun loadData() {

    }

    /**
     * 清除缓存
     */
    fun clearCache() {
        messageHost.showLoading()
        CacheManager.clearCacheAsync(object : CacheSizeCallback {
            @Override
            override fun onCacheSize(format: Double?) {
                // A size of exactly 0.0 after clearing counts as success; any other value, null
                // included, is failure. Loading is hidden in both cases.
                clearResult.value = format == 0.0
                if (format == 0.0) {
                    messageHost.showText("缓存清理成功")
                } else {
                    messageHost.showText("缓存清理失败，请稍候再试")
                }
                messageHost.hideLoading()
            }
        })
    }

    /**
     * 计算缓存大小
     */
    private fun updateCacheSize() {
        CacheManager.computeCacheSize(object : CacheSizeCallback {
            @Override
            override fun onCacheSize(format: Double?) {
                cacheSize.value = formatSize(format!!)
            }
        })
    }

    /**
     * 格式化数据大小
     */
    fun formatSize(size: Double): String {
        // Divides by 1024 per step and stops at the first unit below 1024, keeping two decimals
        // with half-up rounding (mode 4). For example, 1572864 bytes gives 1.5 and "1.50M", while
        // 3221225472 bytes gives 3072 MB, then 3 and "3.00G".
        val megaByte = size / 1024 / 1024
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte.toString() + "").setScale(2, 4).toPlainString() + "M"
        }
        val teraByte = gigaByte / 1024
        if (teraByte < 1) {
            return BigDecimal(gigaByte.toString() + "").setScale(2, 4).toPlainString() + "G"
        }
        return BigDecimal(teraByte).setScale(2, 4).toPlainString() + "T"
    }
}
