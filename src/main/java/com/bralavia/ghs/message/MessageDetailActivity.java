/*
 * Shows one message's title, date and HTML content from MessageDetailViewModel's detailData.
 * bindView finds the three text views, and observeViewModel fills them whenever a non-null detail
 * arrives. No method in this class requests the detail itself.
 */
package com.bralavia.ghs.message;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.ghs.message.data.model.MessageDetail;
import com.bralavia.component.page.BaseActivity;

public class MessageDetailActivity extends BaseActivity<MessageDetailViewModel> {
    private TextView titleView;
    private TextView dateView;
    private TextView contentView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void bindView(View bar) {
        titleView = (TextView) findViewById(R.id.tv_detail_title);
        dateView = (TextView) findViewById(R.id.tv_detail_date);
        contentView = (TextView) findViewById(R.id.tv_detail_content);
    }

    @Override
    public void initView(View view, Bundle args) {
        setTitle("消息详情");
    }

    @Override
    public void observeViewModel() {
        ((MessageDetailViewModel) getViewModel()).detailData.observe(this, new Observer<MessageDetail>() {
            @Override
            public void onChanged(@Nullable MessageDetail detail) {
                // A null detail leaves whatever text is already shown untouched.
                if (detail != null) {
                    titleView.setText(detail.title);
                    dateView.setText(detail.date);
                    // Only the content goes through HtmlUtil; the title and date are shown
                    // as received.
                    contentView.setText(HtmlUtil.fromHtml(detail.content));
                }
            }
        });
    }

    @Override
    public String getPageName2() {
        // Shares the "message" page name with the message list screen.
        return "message";
    }
}
