package com.bralavia.ghs.base.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.bralavia.component.page.BaseFragment;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.R;

/**
 * Asks the user to turn on location services
 */
public class LocationPermissionDialog extends BaseFragment {

    /**
     * Also serves as the memory-cache key that is written on every dismissal.
     */
    public static final String TAG = "location_dialog";
    public static final int REQUEST_CODE_LOCATION = 887;

    private androidx.fragment.app.FragmentActivity activity;
    private ShapeButton openButton;
    private View closeButton;

    /**
     * Use this method to show the dialog on the activity.
     */
    public LocationPermissionDialog show(androidx.fragment.app.FragmentActivity activity){
        this.activity = activity;
        showPage(activity);
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_location_permission;
    }

    @Override
    public void bindView(View view) {
        openButton = view.findViewById(R.id.open_location_btn);
        closeButton = view.findViewById(R.id.ib_close);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        openButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started from the host activity (one the system made again too), so the result
                // for this request code arrives in the activity and not in this fragment.
                requireActivity().startActivityForResult(intent, REQUEST_CODE_LOCATION);

                dismiss();
            }
        });

        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });


    }


    /**
     * Every close path, whether a button or any other dismiss call, records in memory that the
     * dialog was closed.
     */
    @Override
    public void dismiss() {

        CacheManager.memoryCache.put(TAG, true);

        super.dismiss();
    }

    @Override
    public void onContentReady() {

    }
}
