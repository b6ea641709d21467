// Stand-in for com.ehang.stl.permissions (an AndPermission-style runtime permission API, not served),
// written from the app's calls: Permissions.from(activity).runtime().permission(...).rationale(...)
// .onGranted(...).onDenied(...).start(), .runtime().setting().start(code), and the checks.
package com.ehang.stl.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class Permissions {

    private final FragmentActivity activity;

    private Permissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static Permissions from(FragmentActivity activity) {
        return new Permissions(activity);
    }

    public RuntimeOption runtime() {
        return new RuntimeOption(activity);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, permissions).isEmpty();
    }

    /** True when one of permissions is denied and the system will no longer ask for it. */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }

    static List<String> denied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static final class RuntimeOption {

        private final FragmentActivity activity;

        RuntimeOption(FragmentActivity activity) {
            this.activity = activity;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(activity, permissions);
        }

        public Setting setting() {
            return new Setting(activity);
        }
    }

    /** Opens the app's page in the system settings; the result comes back to the activity's onActivityResult. */
    public static final class Setting {

        private final FragmentActivity activity;

        Setting(FragmentActivity activity) {
            this.activity = activity;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
