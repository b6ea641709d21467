/*
 * Settings screen that shows the cache size, clears the cache and offers logout. It renders what
 * SettingViewModel publishes through cacheSize and clearResult. One throttled listener sends
 * clicks on the cache row to clearCache, and clicks on the logout button to a confirmation dialog.
 */
package com.bralavia.ghs.other

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.miretor.btl.page.Dismissible
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.LabelItemView
import com.miretor.stl.ui.widget.ShapeButton
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.dialog.DialogHelper
import com.bralavia.component.page.dialog.DialogOptions
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.mine.R

/**
 * 设置
 */
class SettingActivity : BaseActivity<SettingViewModel>() {

    private lateinit var cacheItem: LabelItemView
    private lateinit var btnLogout: ShapeButton

    @Override
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    @Override
    override fun bindView(rootView: View) {
        cacheItem = findViewById(R.id.item_clear_cache)
        btnLogout = findViewById(R.id.btn_logout)
    }

    @Override
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setTitle("设置")

        cacheItem.setOnClickListener(clickListener)
        btnLogout.setOnClickListener(clickListener)
        // Visibility comes from the login state at setup time and is not refreshed if that state
        // changes while the page stays open.
        btnLogout.visibility = if (UserHelper.getInstance().isLoggedIn) View.VISIBLE else View.GONE
    }

    @Override
    override fun observeViewModel() {
        // The view model computes the size when it is created, so the first value, such as
        // "1.50M", arrives without any click.
        viewModel?.cacheSize?.observe(this, object : Observer<String> {
            @Override
            override fun onChanged(t: String) {
                cacheItem.setContent(t)
            }
        })
        viewModel?.clearResult?.observe(this, object : Observer<Boolean> {
            @Override
            override fun onChanged(t: Boolean?) {
                // Only a successful clear changes the row. A false result leaves the last size
                // showing, while the view model shows the failure text.
                if (t != null && t) {
                    cacheItem.setContent("0.00M")
                }
            }
        })
    }

    @Override
    override fun getPageName2(): String {
        return "other"
    }

    /**
     * One listener serves both views and tells them apart by identity. It is a property
     * initializer, so it exists before initView attaches it.
     */
    private val clickListener = object : ThrottledClickListener() {
        @Override
        override fun onThrottledClick(v: View) {
            if (v == cacheItem) {
                viewModel?.clearCache()
            } else if (v == btnLogout) {
                // Logout happens only on confirmation. The confirm callback logs out through
                // UserHelper and finishes this page, then returns the base listener's result.
                DialogHelper.showContentDialog(this@SettingActivity, "确定退出登录？", DialogOptions.CancelButton(), object : DialogOptions.DialogButtonListener() {
                    @Override
                    override fun onClick(dialog: Dismissible): Boolean {
                        UserHelper.getInstance().logout()
                        finish()
                        return super.onClick(dialog)
                    }
                })
            }
        }
    }
}
