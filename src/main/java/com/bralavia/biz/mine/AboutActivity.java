/*
 * About screen that shows the app version above three rows: one opens the app's page in a market
 * app, and the other two open the website and public-account URLs read from the CityDataStore
 * service. bindView finds the views first. initView then fetches the store and gives all three
 * rows one shared click listener. That listener tells the rows apart by reference, so it relies on
 * initView having set configInfo before any tap.
 */
package com.bralavia.biz.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eastwood.common.mis.ServiceRegistry;
import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.util.AppUtils;
import com.bralavia.biz.global.mis.CityDataStore;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;
import com.bralavia.view.LabelItemView;

public class AboutActivity extends BizActivity {
    private TextView versionText;
    private LabelItemView scoreItem;
    private LabelItemView websiteItem;
    private LabelItemView addressItem;
    /**
     * Looked up from ServiceRegistry in initView and read only by the click listener when the
     * website or address row is tapped.
     */
    private CityDataStore configInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void bindView(View bar) {
        versionText = (TextView) findViewById(R.id.tv_version);
        scoreItem = (LabelItemView) findViewById(R.id.ll_about_score);
        websiteItem = (LabelItemView) findViewById(R.id.ll_about_website);
        addressItem = (LabelItemView) findViewById(R.id.ll_about_public_address);
    }

    @Override
    public void initView(View view, Bundle args) {
        setTitle("关于我们");
        configInfo = ServiceRegistry.get(CityDataStore.class);
        scoreItem.setOnClickListener(itemClickListener);
        websiteItem.setOnClickListener(itemClickListener);
        addressItem.setOnClickListener(itemClickListener);
        // The version name comes from AppUtils for the application context and is appended after a
        // fixed prefix and a space.
        versionText.setText(String.format("诸葛狮 %s", AppUtils.versionName(AppContext.get())));
    }

    @Override
    public void observeData() {
    }

    /**
     * Compares the clicked view by reference against each row field; a click from any other view
     * does nothing.
     */
    private OnViewClickListener itemClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == scoreItem) {
                openMarket();
            } else if (v == websiteItem) {
                Navigator.openUrl(configInfo.getWebsiteUrl());
            } else if (v == addressItem) {
                Navigator.openUrl(configInfo.getPublicAccountUrl());
            }
        }
    };

    // Opens this app's page in an installed app market
    public void openMarket() {
        try {
            // The market: scheme is resolved by whichever market app is installed, with this app's
            // package name as the details id.
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed because the intent is started from the application context rather
            // than from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            getPageController().showToast("没有安装应用市场！");
        }
    }
}
