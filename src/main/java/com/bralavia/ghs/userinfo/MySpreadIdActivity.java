/*
 * Screen that shows the user's referral code, a copy button, tips and a QR image, all fed by
 * MySpreadIdViewModel's LiveData. bindView caches the widgets, and observeViewModel fills them as
 * the view model posts values. The container is made visible only once spread info arrives, while
 * the QR image is set on its own whenever its bitmap is ready.
 */
package com.bralavia.ghs.userinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.ClipboardUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.ghs.mine.R;
import com.bralavia.ghs.userinfo.data.model.SpreadInfo;

/**
 * 我的推荐码页面.
 */
public class MySpreadIdActivity extends BaseActivity<MySpreadIdViewModel> {

    /**
     * Wrapper around the page content, made visible only after a non-null SpreadInfo is observed.
     */
    private View viewContainer;
    private TextView spreadIdText;
    private ShapeButton copyButton;
    private ImageView qrImage;
    private TextView tipsText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_spread_id;
    }

    @Override
    public void bindView(View view) {
        viewContainer = findViewById(R.id.view_container);
        spreadIdText = findViewById(R.id.tv_spread_id);
        copyButton = findViewById(R.id.btn_copy);
        qrImage = findViewById(R.id.iv_qr);
        tipsText = findViewById(R.id.bottom_tips);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitle("我的推荐码");
    }

    @Override
    public void observeViewModel() {
        getViewModel().qrBitmap.observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                // A null bitmap leaves the previously shown image in place.
                if (bitmap != null) {
                    qrImage.setImageBitmap(bitmap);
                }
            }
        });

        getViewModel().spreadIdInfo.observe(this, new Observer<SpreadInfo>() {
            @Override
            public void onChanged(final SpreadInfo info) {
                if (info != null) {
                    spreadIdText.setText(info.spreadId);
                    // The listener is replaced for each new SpreadInfo, so a copy always uses the
                    // most recently observed code.
                    copyButton.setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // Copies the spread id captured with this info, then shows a
                            // confirmation message.
                            ClipboardUtil.copy(getContext(), info.spreadId);
                            getMessageSink().showMessage("复制成功");
                        }
                    });
                    // info.tips is treated as HTML markup and converted to styled text before
                    // display.
                    tipsText.setText(HtmlUtil.fromHtml(info.tips));
                    viewContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public String getPageName2() {
        return "user";
    }
}
