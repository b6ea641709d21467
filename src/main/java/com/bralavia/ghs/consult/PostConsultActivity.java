/*
 * Screen for posting a new consultation with a title and a body that can mention users. The
 * mention icon starts SelectReplyUserActivity for a result; when a user comes back,
 * onActivityResult adds them to the RichEditText as a friend entry and reopens the keyboard. The
 * title bar's button layout sends the title and the body text to PostConsultViewModel.postConsult,
 * which validates and uploads them.
 */
package com.bralavia.ghs.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.RichEditText;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.consult.data.model.SelectUserInfo;
import com.bralavia.ghs.consult.page.ConsultBasePage;
import com.bralavia.ghs.home.R;
import com.bralavia.view.EditTextWithDelete;

public class PostConsultActivity extends ConsultBasePage<PostConsultViewModel>
{
    private EditTextWithDelete titleInput;
    private RichEditText contentInput;
    private ImageView remindIcon;

    /**
     * Request code for the user picker; onActivityResult reacts only to results carrying this
     * code.
     */
    private static final int REQUEST_SELECT_USER = 8081;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_post_consult;
    }

    @Override
    public void bindView(View rootView)
    {
        titleInput = (EditTextWithDelete) findViewById(R.id.ed_title);
        contentInput = (RichEditText) findViewById(R.id.ed_content);
        remindIcon = (ImageView) findViewById(R.id.iv_remind);
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState)
    {
        getStatusLayout().setStatusRes(R.drawable.ic_titlebar_close);
        TextView rightView = new TextView(getContext());
        rightView.setText("发布");
        rightView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01));
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(0, 0, DensityUtil.dp2px(16.0F), 0);
        rightView.setTextSize(17);

        getStatusLayout().setFooterView(rightView);
        getStatusLayout().getButtonLayout().setOnClickListener(new ThrottledClickListener()
        {
            @Override
            public void onThrottledClick(View v)
            {
                // The body is read with getAtFriendText rather than a plain text getter, from the
                // same RichEditText that addFriend fills.
                getViewModel().postConsult(titleInput.getTextValue(), contentInput.getAtFriendText());
            }
        });

        remindIcon.setOnClickListener(remindClickListener);
    }

    /**
     * This field is initialised with the instance, so it already exists when initView assigns it
     * to remindIcon.
     */
    private ThrottledClickListener remindClickListener = new ThrottledClickListener()
    {
        @Override
        public void onThrottledClick(View v)
        {
            // Only the mention icon uses this listener; the check keeps any other view from
            // opening the picker.
            if (v == remindIcon)
            {
                Intent selectUserIntent = new Intent(getActivity(), SelectReplyUserActivity.class);
                startActivityForResult(selectUserIntent, REQUEST_SELECT_USER);
            }
        }
    };

    @Override
    public void observeViewModel()
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing intent leaves the body unchanged.
        if (requestCode == REQUEST_SELECT_USER && resultCode == RESULT_OK && data != null)
        {
            // The key selectUserInfo matches the extra that SelectReplyUserActivity puts when an
            // item is tapped.
            SelectUserInfo selectUserInfo = (SelectUserInfo) data.getSerializableExtra("selectUserInfo");
            if (selectUserInfo != null)
            {
                // The picked user's name and id are copied into a friend entry for the editor.
                RichEditText.XlpsFriend info = new RichEditText.XlpsFriend();
                info.setMUserName(selectUserInfo.name);
                info.setMUserId(selectUserInfo.userId);
                contentInput.addFriend(info);

                KeyboardUtil.showSoftInput(getActivity(), contentInput);
            }

        }
    }
}
