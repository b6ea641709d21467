/*
 * Scans codes with the camera and can also decode a code from a picture chosen in the gallery.
 * CaptureHelper owns the camera preview and live decoding. The activity forwards its lifecycle and
 * touch events to the helper and toggles the torch through the helper's open camera. For gallery
 * images it decodes the file in a task and returns the text as a SCAN_RESULT extra with RESULT_OK
 * before finishing.
 */
package com.bralavia.ghs.base.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.miretor.btl.page.PageController;
import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.task.SimpleTaskListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.zxing.CaptureHelper;
import com.miretor.stl.zxing.OnScanResultCallback;
import com.miretor.stl.zxing.ViewfinderView;
import com.miretor.stl.zxing.util.CodeUtils;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.protocol.ImagePicker;
import com.bralavia.ghs.base.R;

/**
 * @describe 扫码
 */

public class CaptureActivity extends BaseActivity implements OnScanResultCallback {
    /**
     * Boolean argument passed straight to the helper's continuousScan setting; it is false when
     * absent.
     */
    public static final String KEY_IS_CONTINUOUS = "key_is_continuous";

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private View backIcon;
    private View rightIcon;
    private LinearLayout topBarContainer;

    private CaptureHelper captureManager;
    private boolean continuous;
    /**
     * Request code for the gallery pick; onActivityResult only handles results carrying this
     * value.
     */
    public final int requestCode = 121;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void bindView(View root) {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderView);
        backIcon = findViewById(R.id.ic_back);
        rightIcon = findViewById(R.id.ic_right);
        topBarContainer = findViewById(R.id.top_bar_container);
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        continuous = arguments.getBoolean(KEY_IS_CONTINUOUS, false);
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        // The layout brings its own top bar (back, title, album) over the camera view.
        resetPageState();
        // Styles the toolbar without a transparent status bar, then pads the custom top bar by the
        // toolbar height. A height of 0 or less leaves the padding unchanged.
        getToolbarStyler().withTransparentStatusBar(false).withDefaults();
        int toolbarHeight = getToolbarStyler().getToolbarHeight(this);
        if (toolbarHeight > 0) {
            topBarContainer.setPadding(0, toolbarHeight, 0, 0);
        }

        // onCreate is called right after construction and before the option chain, which sets
        // vibration, full-screen and vertical-code scanning and the continuous flag from the
        // arguments.
        captureManager = new CaptureHelper(getActivity(), surfaceView, viewfinderView);
        captureManager.onCreate();
        captureManager.vibrate(true)
                .fullScreenScan(true)
                .supportVerticalCode(true)
                .continuousScan(continuous);

        // The flash button's selected state mirrors the torch. Turning off always clears it, while
        // turning on marks it selected only if the camera then reports torch mode, so a failed
        // switch leaves the button unselected.
        findViewById(R.id.ivFlash).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (v.isSelected()) {
                    turnFlashOff();
                    v.setSelected(false);
                } else {
                    turnFlashOn();
                    v.setSelected(isFlashOn());
                }
            }
        });

        backIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                finish();
            }
        });

        rightIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                openAlbum();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls are forwarded only once initView has created the helper.
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    /**
     * Touch events go to the helper first, then to the default handling, whose result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (captureManager != null) {
            captureManager.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void turnFlashOff() {
        Camera camera = captureManager.getCameraManager().getOpenCamera().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Reads the camera's flash mode and treats any exception as off.
     */
    private boolean isFlashOn() {
        try {
            Camera camera = captureManager.getCameraManager().getOpenCamera().getCamera();
            return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets torch mode on the open camera. Exceptions are printed and swallowed, which isFlashOn
     * then shows as an unselected button.
     */
    public void turnFlashOn() {
        try {
            Camera camera = captureManager.getCameraManager().getOpenCamera().getCamera();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onScanResult(String qrStr) {
        return false;
    }

    public void openAlbum() {
        // Opens the system picker for images in external storage, filtered to image MIME types.
        Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(innerIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancellations and a missing result intent.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            // The picked URI is turned into a file path, because the decoder takes a path; an
            // empty path shows an error instead of decoding.
            String imagePath = ImagePicker.getRealPathFromUri(getApplicationContext(), data.getData());

            if (!TextUtils.isEmpty(imagePath)) {
                getTaskRunner().runTask(new SimpleTaskListener<String>() {
                    @Override
                    public String compute() throws Exception {
                        String content = CodeUtils.parseCode(imagePath);
                        if (content == null) {// 为空时返回空字符串
                            content = "";
                        }
                        return content;
                    }

                    @Override
                    public void onResult(String result) {
                        super.onResult(result);
                        // A single isEmpty check covers both no code and an empty code, since
                        // compute never returns null.
                        if (StringUtil.isEmpty(result)) {
                            getMessageSink().showMessage("未识别出二维码内容");
                        } else {
                            // The text goes under SCAN_RESULT, the extra QRHandler reads back when
                            // forwarding the result.
                            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result));
                            finish();
                        }
                    }

                    @Override
                    public void onTaskStart() {
                        super.onTaskStart();
                        // The page shows a loading message while the task runs and switches to the
                        // retry state when it finishes.
                        CaptureActivity.this.getPageController().showStateMessage(PageController.STATE_LOADING, "正在识别...");
                    }

                    @Override
                    public void onTaskFinish() {
                        super.onTaskFinish();
                        CaptureActivity.this.getPageController().showRetry();
                    }
                });
            } else {
                getMessageSink().showMessage("获取图片信息异常，请重新选择。");
            }
        }
    }

    /**
     * State views get a transparent background and do not fit system windows.
     */
    @Override
    protected ToolbarStyler createLoadingView() {
        return getToolbarStyler().withBackground(R.color.color_transparent).withFitSystemWindows(false).withDefaults();
    }

    public void onReload() {

    }

    @Override
    public String getPageName2() {
        return "other";
    }
}
