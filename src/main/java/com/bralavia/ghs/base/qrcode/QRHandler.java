/*
 * Route handler that opens the scanner screen once PermissionHelper grants its second permission
 * group. The host is the given context when that is a FragmentActivity, otherwise the current top
 * activity. Callers whose callback can take activity results get the scanned text back; others
 * only get the screen opened.
 */
package com.bralavia.ghs.base.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.router.ActivityResultCallback;
import com.miretor.stl.router.ActivityResultRouter;
import com.miretor.stl.router.RouteApplier;
import com.miretor.stl.router.RouteCallback;
import com.miretor.stl.router.RouteInfo;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.bralavia.component.page.permission.PermissionHelper;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.ghs.base.R;

import java.util.List;

public class QRHandler implements RouteApplier {

    @Override
    public void applyRouter(Context context, RouteInfo routeInfo, final RouteCallback callback) {

        final FragmentActivity host;
        if (context instanceof FragmentActivity) {
            host = (FragmentActivity) context;
        } else {
            host = (FragmentActivity) ActivityStackManager.getInstance().getCurrentActivity();
        }

        PermissionHelper.getSharedInstance().requestSecondGroup(host, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                Intent intent = new Intent(host, CaptureActivity.class);
                // For result-aware callbacks the scan starts with request code 1, and its outcome
                // is reported to the caller under request code 1241, the same code ScannerRoute
                // declares.
                if (callback instanceof ActivityResultCallback) {

                    ActivityResultRouter.startActivityForResult2(host,
                            intent, 1, new RouteCallbackAdapter<FragmentActivity>() {
                                @Override
                                public void onResult(FragmentActivity page, int requestCode, int resultCode, Intent intent) {
                                    // On success the text is moved from the SCAN_RESULT extra into
                                    // a new intent as qrResult. Any other result code is passed on
                                    // as RESULT_CANCELED with the original intent, which may be
                                    // null.
                                    if (resultCode == Activity.RESULT_OK) {
                                        String result = intent.getStringExtra("SCAN_RESULT");

                                        Intent intent2 = new Intent();
                                        intent2.putExtra("qrResult", result);
                                        ((ActivityResultCallback) callback).onResult(page, 1241,
                                                Activity.RESULT_OK, intent2);

                                    } else {
                                        ((ActivityResultCallback) callback).onResult(page, 1241,
                                                Activity.RESULT_CANCELED, intent);
                                    }
                                }
                            });
                } else {
                    // A plain callback or a null one gets the screen started with no way back for
                    // the scanned text.
                    host.startActivity(intent);
                }
                host.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);

                // onSuccess fires right after launch, before any scan has happened, and only when
                // a callback was given.
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {

            }
        });

    }
}
