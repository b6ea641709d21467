/*
 * Computes and clears the app's cache through PrefsStore callbacks and exposes the results as
 * cacheSize text and a cacheCleared flag. onInit requests the size once. clearCache shows loading,
 * and its callback uses the remaining size to choose between the success and failure toasts, then
 * hides loading.
 */
package com.bralavia.biz.mine;

import android.arch.lifecycle.MutableLiveData;

import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.util.cache.CacheCallback;
import com.bralavia.component.util.cache.PrefsStore;

import java.math.BigDecimal;

public class SettingViewModel extends BizViewModel {
    /**
     * Human-readable size text produced by formatSize, observed by the settings screen.
     */
    public MutableLiveData<String> cacheSize = new MutableLiveData<>();

    /**
     * Set to true after every clear attempt, before the remaining size is checked.
     */
    public MutableLiveData<Boolean> cacheCleared = new MutableLiveData<>();

    @Override
    public void onInit() {
        refreshCacheSize();
    }

    public void refreshCacheSize() {
        PrefsStore.calculateCacheSize(new CacheCallback() {
            @Override
            public void onResult(double size) {
                cacheSize.a(formatSize(size));
            }
        });
    }

    /**
     * Divides by 1024 for each unit step and uses the first unit under 1024, rounding to two
     * places; for example, 5,767,168 bytes is 5.5 MB and becomes "5.50M".
     */
    public String formatSize(double size) {
        double megaByte = size / 1024 / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            // Rounding mode 4 is BigDecimal.ROUND_HALF_UP; converting the double through
            // Double.toString keeps its short decimal form, so the value is rounded from that
            // form.
            return result2.setScale(2, 4).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, 4).toPlainString() + "G";
        }
        // The terabyte branch builds the BigDecimal from the double directly instead of through
        // Double.toString, so it rounds from the double's exact binary value.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, 4).toPlainString() + "T";
    }

    public void clearCache() {
        // Loading is shown here and hidden at the end of the callback, on both the success and the
        // failure path.
        pageController.showLoading();
        PrefsStore.clearCache(new CacheCallback() {
            @Override
            public void onResult(double size) {
                cacheCleared.a(true);
                // A remaining size of zero means every cached file was removed
                if (size == 0) {
                    pageController.showToast("缓存清理成功");
                } else {
                    cacheSize.a(formatSize(size));
                    pageController.showToast("缓存清理失败，请稍候再试");
                }
                pageController.hideLoading();
            }
        });
    }

    @Override
    protected void onRelease() {
    }
}
