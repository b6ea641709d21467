// Stand-in for com.ehang.stl.permissions (see Permissions): one runtime request. Granted already: at
// once onGranted. Else the rationale first when the system says to show one, then the system's
// dialog through a headless fragment; afterwards onGranted with all permissions, or onDenied with the
// ones still denied.
package com.ehang.stl.permissions;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;

/**
 * start() rechecks the denied permissions, then either delivers at once or hands this request, as
 * its RequestExecutor, to the rationale, whose execute() must be called for the system dialog to
 * be shown. The fragment's answer leads to deliver(), which rechecks the permissions rather than
 * reading the returned results. cancel() leaves the request without any callback.
 */
public final class PermissionRequest implements RequestExecutor {

    private static final String TAG = "com.ehang.stl.permissions.request";
    private static final int REQUEST_CODE = 0x7e;

    private final FragmentActivity activity;
    private final String[] permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    PermissionRequest(FragmentActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = Permissions.denied(activity, permissions);
        if (missing.isEmpty()) {
            deliver();
            return;
        }
        if (rationale != null) {
            for (String permission : missing) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationale.showRationale(activity, missing, this);
                    return;
                }
            }
        }
        execute();
    }

    @Override
    public void execute() {
        List<String> missing = Permissions.denied(activity, permissions);
        if (missing.isEmpty()) {
            deliver();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.asked = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    @Override
    public void cancel() {
    }

    private void deliver() {
        List<String> missing = Permissions.denied(activity, permissions);
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    /** Asks the system once and hands the answer back to its request. */
    public static final class RequestFragment extends Fragment {

        PermissionRequest request;
        String[] asked;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Re-created by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(asked, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            PermissionRequest done = request;
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            done.deliver();
        }
    }
}
