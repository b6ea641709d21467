/*
 * Settings screen with a cache-size row and a logout button. Tapping the row asks SettingViewModel
 * to clear the cache. The screen observes cacheSize to show the formatted size and cacheCleared to
 * reset the row to "0.00M". The logout button is shown only while AccountManager reports a login,
 * and it opens a confirm dialog whose confirm button logs out and closes this screen.
 */
package com.bralavia.biz.mine;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.miretor.btl.page.Dismissible;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.page.dialog.CommonDialog;
import com.bralavia.component.page.dialog.DialogLauncher;
import com.bralavia.view.LabelItemView;

public class SettingActivity extends BizActivity<SettingViewModel> {
    private LabelItemView clearCacheItem;
    private ShapeButton logoutButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void bindView(View view) {
        clearCacheItem = (LabelItemView) findViewById(R.id.item_clear_cache);
        logoutButton = (ShapeButton) findViewById(R.id.btn_logout);
    }

    @Override
    public void initView(View view, Bundle args) {
        setTitle("设置");
        clearCacheItem.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        // Visibility is read once at setup, so a login change while the screen is open does not
        // show or hide the button.
        logoutButton.setVisibility(AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void observeData() {
        ((SettingViewModel) getViewModel()).cacheSize.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String size) {
                clearCacheItem.setContent(size);
            }
        });

        ((SettingViewModel) getViewModel()).cacheCleared.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean cleared) {
                // The null check is needed before unboxing the Boolean, because the observer may
                // receive null.
                if (cleared != null && cleared) {
                    // Matches what formatSize gives for zero bytes: 0 MB rounds to "0.00" plus
                    // "M".
                    clearCacheItem.setContent("0.00M");
                }
            }
        });
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // One listener serves both views and tells them apart by reference.
            if (v == clearCacheItem) {
                ((SettingViewModel) getViewModel()).clearCache();
            } else if (v == logoutButton) {
                // Cancel simply closes the dialog; only the confirm button changes state.
                DialogLauncher.show(getActivity(), "确定退出登录？", new CommonDialog.ButtonSpec[]{
                        new CommonDialog.CancelButton(),
                        new CommonDialog.ConfirmButton() {
                            @Override
                            public boolean shouldDismiss(Dismissible dismisser) {
                                AccountManager.getInstance().logout();
                                finish();
                                return super.shouldDismiss(dismisser);
                            }
                        }
                });
            }
        }
    };
}
