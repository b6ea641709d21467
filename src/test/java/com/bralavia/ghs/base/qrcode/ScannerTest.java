/*
 * Checks two scanner paths. In the first, a QR code in a picture picked from the album is decoded
 * and its text is handed back through a route callback. In the second, a camera permission refused
 * for good is reported once the settings notice is dismissed. Robolectric records started
 * activities without running them, so each test acts for the system: it builds the started page
 * from the recorded intent and delivers results with receiveResult. Native graphics mode lets the
 * encoded bitmap be written and read back as real pixels.
 */
package com.bralavia.ghs.base.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.page.permission.PermissionHelper;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.R;
import com.miretor.stl.zxing.encoding.QrCodeEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The scanner route reads the code in a picture picked from the album and hands it to the caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

    @Before
    public void setUp() {
        ShellTestEnv.start();
        // The qrcode export's route table is added on top of what ShellTestEnv.start sets up, so
        // the scanner/showscan route below can be opened.
        new com.bralavia.ghs.base.qrcode.export.RouterAutoBowArrow().shoot();
        // The first test runs with the camera granted; the second denies it again at its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void pickedPictureIsDecodedForTheCaller() throws Exception {
        String text = "ghs://app.example/home/tab?spreadid=XH8001";
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The text is encoded as a 300-pixel QR bitmap and saved as a PNG in the cache dir, so
            // the album pick has a real file to return.
            QrCodeEncoder.encode(text, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        Navigator.openWithCallback(caller, RouteUrl.toUrl("scanner/showscan"), new RouteCallbackAdapter<FragmentActivity>() {
            @Override
            public void onResult(FragmentActivity page, int requestCode, int resultCode, Intent data) {
                results.add(requestCode + " " + resultCode + " " + data.getStringExtra("qrResult"));
            }
        });
        // The route's start is only recorded on the caller, so the capture page is built here from
        // that intent.
        Intent scan = shadowOf(caller).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        // The right-hand icon opens the album, and the intent it starts must be ACTION_PICK.
        capture.findViewById(R.id.ic_right).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file's Uri comes back as if the album had returned it.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Decoding runs asynchronously; the capture page finishing marks that its result is set.
        ShellTestEnv.await(capture::isFinishing);
        shadowOf(caller).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The callback must run once, with request code 1241, RESULT_OK and the decoded text
        // unchanged under qrResult.
        assertEquals("[1241 " + Activity.RESULT_OK + " " + text + "]", results.toString());
    }

    /** The camera refused for good: leaving the settings notice by its other button tells the caller. */
    @Test
    public void cameraRefusedForGoodIsReportedWhenTheSettingsNoticeIsLeft() {
        // Denying overrides the grant made in setUp, so the request below can only end in refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> denied = new ArrayList<>();
        PermissionHelper.getSharedInstance().requestSecondGroup(caller, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
            }

            @Override
            public void onDenied(List<String> permissions) {
                denied.addAll(permissions);
            }
        });
        ShadowActivity.PermissionsRequest asked = shadowOf(caller).getLastRequestedPermission();
        // The refusal is delivered by hand with the request code Robolectric recorded, as the
        // system would after its dialog.
        caller.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment is taken as the settings notice; idling the looper above gives it
        // time to be added.
        DialogFragment notice = (DialogFragment) caller.getSupportFragmentManager().getFragments().get(0);
        // Leaving the notice by its left button is what passes the camera permission to onDenied.
        notice.getDialog().findViewById(R.id.dialog_btn_left).performClick();
        assertEquals("[" + Manifest.permission.CAMERA + "]", denied.toString());
    }
}
