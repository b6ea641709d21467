/*
 * Builds a new consultation from a title field and a rich content field and sends both to
 * PostConsultViewModel.publishConsult when the title-bar text button is tapped. Tapping the remind
 * icon opens SelectReplyUserActivity for a result. The chosen user comes back in onActivityResult
 * and is inserted into the content field with insertFriend. bindView must run before initView,
 * which attaches listeners to the views bindView found.
 */
package com.bralavia.biz.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.util.DensityUtils;
import com.miretor.stl.util.KeyboardUtils;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.biz.consult.data.model.SelectUserInfo;
import com.bralavia.component.page.BizActivity;
import com.bralavia.view.EditTextWithDelete;
import com.bralavia.view.RichEditText;

/**
 * desc.发布新的咨询
 */
public class PostConsultActivity extends BizActivity<PostConsultViewModel> {

    /**
     * Links the result handled in onActivityResult to the user picker started by atFriendListener.
     * A result with any other request code, or one that is not RESULT_OK, is ignored.
     */
    private static final int REQUEST_CODE_SELECT_USER = 8081;

    private EditTextWithDelete titleInput;
    private RichEditText contentInput;
    private ImageView remindIcon;


    @Override
    public int getLayoutId() {
        return R.layout.activity_post_consult;
    }

    @Override
    public void bindView(View rootView) {
        titleInput = findViewById(R.id.ed_title);
        contentInput = findViewById(R.id.ed_content);
        remindIcon = findViewById(R.id.iv_remind);
    }

    @Override
    public void initView(View contentView, @Nullable Bundle savedInstanceState) {
        getTitleBar().setLeftIcon(R.drawable.ic_titlebar_close);
        // "发布" button on the right of the title bar
        TextView publish = new TextView(getContext());
        publish.setText("发布");
        publish.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01));
        publish.setGravity(Gravity.CENTER_VERTICAL);
        publish.setPadding(0, 0, DensityUtils.dp2px(16.0F), 0);
        publish.setTextSize(17);
        getTitleBar().addRightView(publish);
        getTitleBar().getRightView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The title comes from the plain text value, but the content comes from
                // getAtFriendText, the same field that insertFriend writes to.
                getViewModel().publishConsult(titleInput.getTextValue(), contentInput.getAtFriendText());
            }
        });


        remindIcon.setOnClickListener(atFriendListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SELECT_USER && resultCode == Activity.RESULT_OK) {
            // A null intent, or an intent without the "selectUserInfo" extra, falls through and
            // nothing is inserted.
            if (data != null) {
                // This key must match the one SelectReplyUserActivity uses when it puts the chosen
                // SelectUserInfo into its result intent.
                SelectUserInfo selectUserInfo = (SelectUserInfo) data.getSerializableExtra("selectUserInfo");
                if (selectUserInfo != null) {
                    RichEditText.XlpsFriend friend = new RichEditText.XlpsFriend();
                    friend.mUserName = selectUserInfo.name;
                    friend.mUserId = selectUserInfo.userId;
                    contentInput.insertFriend(friend);

                    // When the picker closes, the keyboard is reopened on the content field so the
                    // user can go on typing after the inserted name.
                    KeyboardUtils.showSoftInput(getActivity(), contentInput);
                }
            }
        }
    }

    private OnViewClickListener atFriendListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The listener checks which view was tapped, so it only reacts to the remind icon.
            if (v == remindIcon) {
                // 选择回复人员
                Intent intent = new Intent(getActivity(), SelectReplyUserActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_USER);
            }
        }
    };

    @Override
    public void observeViewModel() {

    }

}
