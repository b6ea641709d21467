/*
 * Profile tab built on BaseIndexFragment with no list. It shows the user's avatar, name and score,
 * a message count bubble, and rows that open other routes. User details come from three sources:
 * AccountManager when the view is set up or on logout, the view model's userInfo LiveData, and
 * EmptyEvent messages handled on the main thread. All the rows share one click listener that picks
 * a route by comparing the clicked view, and the header opens either the login page or the profile
 * page depending on login state.
 */
package com.bralavia.biz.home.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.bus.event.EmptyEvent;
import com.miretor.stl.glide.ImageOptions;
import com.miretor.stl.ui.click.OnSingleClickListener;
import com.miretor.stl.ui.widget.MessageBubbleView;
import com.miretor.stl.util.DensityUtils;
import com.miretor.stl.util.StringUtils;
import com.bralavia.biz.home.R;
import com.bralavia.biz.home.base.BaseIndexFragment;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.http.model.UserInfo2;
import com.bralavia.component.router.Navigator;
import com.bralavia.view.LabelItemView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的页面
 */
public class MineFragment extends BaseIndexFragment<MineViewModel> {

    private LabelItemView scoreItem;
    private ImageView userIcon;
    private TextView userNameView;
    private TextView changeInfoView;
    private View headerView;
    private View headerLayout;
    private View settingItem;
    private LabelItemView aboutItem;
    private View questionItem;
    private View collectionItem;
    private View messageView;
    private MessageBubbleView messageBubble;
    private View applyItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void bindView(View contentView) {
        headerView = findViewById(R.id.rl_mine_header_view);
        aboutItem = (LabelItemView) findViewById(R.id.mine_item_about);
        messageView = findViewById(R.id.view_message);
        headerLayout = findViewById(R.id.rl_header);
        settingItem = findViewById(R.id.mine_item_setting);
        scoreItem = (LabelItemView) findViewById(R.id.mine_item_sore);
        questionItem = findViewById(R.id.mine_item_question);
        collectionItem = findViewById(R.id.mine_item_collection);
        applyItem = findViewById(R.id.mine_item_apply);
        userIcon = (ImageView) findViewById(R.id.iv_mine_user_icon);
        userNameView = (TextView) findViewById(R.id.tv_mine_user_name);
        changeInfoView = (TextView) findViewById(R.id.tv_mine_change_info);
        messageBubble = (MessageBubbleView) findViewById(R.id.mb_home_header_msg);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        resetTitle();
        messageView.setOnClickListener(itemClickListener);
        aboutItem.setOnClickListener(itemClickListener);
        headerLayout.setOnClickListener(itemClickListener);
        settingItem.setOnClickListener(itemClickListener);
        scoreItem.setOnClickListener(itemClickListener);
        questionItem.setOnClickListener(itemClickListener);
        collectionItem.setOnClickListener(itemClickListener);
        applyItem.setOnClickListener(itemClickListener);
        int statusBarHeight = getStatusBarHeight();
        if (statusBarHeight > 0) {
            headerView.setPadding(0, statusBarHeight, 0, 0);
            // The header is padded by the status bar height and its height grows by the same
            // amount over the 114dp base. For example, at density 3.0 the base is 342px, and a
            // 72px status bar makes it 414px.
            headerView.getLayoutParams().height = DensityUtils.dp2px(114) + statusBarHeight;
        }
        // Called with null so that the logged-in branch falls back to the stored user info.
        updateUserInfo(null);
    }

    private void updateUserInfo(UserInfo2 userInfo) {
        // When logged in, the avatar and name come from the given or stored info. When logged out,
        // the default head image and a login prompt are shown.
        if (AccountManager.getInstance().isLogin()) {
            if (userInfo == null) {
                userInfo = AccountManager.getInstance().getUserInfo();
            }
            // The avatar is drawn with a 30dp corner radius and shows a placeholder while loading.
            ImageOptions options = ImageOptions.create().cornerRadius(DensityUtils.dp2px(30)).placeholder(R.drawable.ic_default_head_line);
            ImageLoader.load(userIcon, userInfo.avatar, options);
            String nickName = userInfo.nickName;
            // The name falls back from nickName to userName to the account name; each empty value
            // moves on to the next one.
            if (StringUtils.isEmpty(nickName)) {
                nickName = userInfo.userName;
            }
            if (StringUtils.isEmpty(nickName)) {
                nickName = AccountManager.getInstance().getAccountName();
            }
            userNameView.setText(nickName);
            changeInfoView.setText("点击查看编辑个人资料");
        } else {
            ImageLoader.load(userIcon, R.drawable.ic_default_head);
            userNameView.setText("你还未登录");
            changeInfoView.setText("点击登录");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(EmptyEvent event) {
        if (event == null) {
            return;
        }

        // Only two keys are handled; any other key does nothing. On logout the login state is read
        // again, so the logged-out texts appear.
        if (StringUtils.equals(event.key, "event_user_logout")) {
            // 退出登录，重置用户信息
            updateUserInfo(null);
        }

        // A nickname change replaces only the shown name text, using String.valueOf on the event
        // value.
        if (StringUtils.equals(event.key, "event_update_nick") && event.value != null) {
            // 修改昵称
            userNameView.setText(String.valueOf(event.value));
        }
    }

    @Override
    public void observeData() {
        getViewModel().userInfo.observe(this, new Observer<UserInfo2>() {

            @Override
            public void onChanged(@Nullable UserInfo2 userInfo) {
                updateUserInfo(userInfo);
            }
        });
        // selectedTab values set the number in the message bubble, and null values are ignored.
        getViewModel().selectedTab.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer data) {
                if (data != null) {
                    messageBubble.setNumber(data);
                }
            }
        });
        getViewModel().score.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                // Empty or "0" values are skipped, which leaves the previous score text on screen.
                if (StringUtils.isNotEmpty(value) && !StringUtils.equals("0", value)) {
                    scoreItem.setValueText(value);
                }
            }
        });
    }

    @Override
    protected boolean observeResult() {
        // Returning false hides the activity's status padding view, since this page pads its own
        // header.
        return false;
    }

    /**
     * 很多item都借用的itemClickListener
     */
    OnSingleClickListener itemClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view == aboutItem) {
                Navigator.open("mine/about");
            } else if (view == messageView) {
                Navigator.open("message/list");
            } else if (view == headerLayout) {
                if (AccountManager.getInstance().isLogin()) {
                    Navigator.open("mine/material");
                } else {
                    Navigator.open("login/login");
                }
            } else if (view == settingItem) {
                Navigator.open("mine/setting");
            } else if (view == scoreItem) {
                Navigator.open("score/show");
            } else if (view == questionItem) {
                Navigator.open("consult/show");
            } else if (view == collectionItem) {
                Navigator.open("collection/show");
            } else if (view == applyItem) {
                Navigator.open("apply/show");
            }
        }
    };
}
