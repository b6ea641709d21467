/*
 * Builds the "mine" tab, which has a user header and a list of entries that each open a route
 * through one shared click listener. updateUserInfo draws the header from the login state and a
 * profile, using UserHelper's stored profile when none is passed. The view model's profile data
 * redraws the header and decides whether the video course entry is shown, and its points data
 * fills the score entry. Logout and nickname-change events arrive on the main thread and update
 * the header, and logout also clears the score.
 */
package com.bralavia.ghs.home.tab.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.eastwood.common.mis.MisService;
import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.glide.ImageOptions;
import com.miretor.stl.security.SecurityUtil;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.LabelItemView;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.crypto.AesUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserProfile;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.base.HomeBaseFragment;
import com.bralavia.ghs.xuekao.service.VideoService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.miretor.stl.bus.event.ActionEvent;

public class MineFragment extends HomeBaseFragment<MineViewModel> {

    private LabelItemView aboutItem;
    private View headerView;
    private View settingItem;
    private LabelItemView scoreItem;
    private LabelItemView orderItem;
    private View collectionItem;
    private View applyItem;
    private ImageView userIcon;
    private TextView userName;
    private TextView changeInfoText;
    private View spreadIdItem;
    private View taokeItem;
    private View couponItem;
    private View videoCourseItem;
    private View consultItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void bindView(View view) {
        aboutItem = (LabelItemView) findViewById(R.id.mine_item_about);
        headerView = findViewById(R.id.rl_header);
        settingItem = findViewById(R.id.mine_item_setting);
        scoreItem = (LabelItemView) findViewById(R.id.mine_item_sore);
        orderItem = (LabelItemView) findViewById(R.id.mine_item_order);
        collectionItem = findViewById(R.id.mine_item_collection);
        applyItem = findViewById(R.id.mine_item_apply);
        userIcon = (ImageView) findViewById(R.id.iv_mine_user_icon);
        userName = (TextView) findViewById(R.id.tv_mine_user_name);
        changeInfoText = (TextView) findViewById(R.id.tv_mine_change_info);
        spreadIdItem = findViewById(R.id.mine_item_spread_id);
        taokeItem = findViewById(R.id.mine_item_taoke);
        couponItem = findViewById(R.id.mine_item_course_coupon);
        videoCourseItem = findViewById(R.id.mine_item_course_video);
        consultItem = findViewById(R.id.mine_shop_consult);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        aboutItem.setOnClickListener(clickListener);
        headerView.setOnClickListener(clickListener);
        settingItem.setOnClickListener(clickListener);
        scoreItem.setOnClickListener(clickListener);
        orderItem.setOnClickListener(clickListener);
        collectionItem.setOnClickListener(clickListener);
        applyItem.setOnClickListener(clickListener);
        spreadIdItem.setOnClickListener(clickListener);
        taokeItem.setOnClickListener(clickListener);
        couponItem.setOnClickListener(clickListener);
        videoCourseItem.setOnClickListener(clickListener);
        consultItem.setOnClickListener(clickListener);
    }

    /**
     * When logged in and given a null profile, the profile comes from UserHelper's user center.
     * When logged out, the profile is not read at all.
     */
    private void updateUserInfo(UserProfile userProfile) {
        if (UserHelper.getInstance().isLoggedIn()) {
            if (null == userProfile) {
                userProfile = UserHelper.getInstance().getUserCenter();
            }

            if (StringUtil.isNotEmpty(userProfile.avatar)) {
                // The avatar is drawn with a 30dp corner radius, and ic_default_head_line is shown
                // if loading fails. With no avatar, a boy or girl icon is picked from UserHelper's
                // gender.
                ImageOptions options = ImageOptions.obtain().setCornerRadius(DensityUtil.dp2px(30.0F)).setError(R.drawable.ic_default_head_line);
                ImageLoader.displayWithOption(userIcon, userProfile.avatar, options);
            } else {
                userIcon.setImageResource(UserHelper.getInstance().isFemale() ? R.drawable.ic_header_girl : R.drawable.ic_header_boy);
            }

            // The name falls back from nick to realName to the masked phone. For example, an empty
            // nick with realName "Li" shows "Li".
            String displayName = userProfile.nick;
            if (StringUtil.isEmpty(displayName)) {
                displayName = userProfile.realName;
            }
            if (StringUtil.isEmpty(displayName)) {
                displayName = UserHelper.getInstance().getMaskedPhone();
            }
            userName.setText(displayName);
            changeInfoText.setText("点击查看编辑个人资料");

        } else {
            ImageLoader.display(userIcon, Integer.valueOf(R.drawable.ic_default_head));
            userName.setText("你还未登录");
            changeInfoText.setText("点击登录");
            // The video entry is hidden when logged out. The profile observer may show it again.
            videoCourseItem.setVisibility(View.GONE);
        }
        // Bold is applied on every call, in both branches.
        userName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * One listener serves every entry and picks the route by comparing view identity. Any view not
     * listed does nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            if (view == aboutItem) {
                Navigator.open("other/about");
            } else if (view == headerView) {
                // The header opens profile editing when logged in and the login page otherwise.
                if (UserHelper.getInstance().isLoggedIn()) {
                    Navigator.open("mine/material");
                } else {
                    Navigator.open("login/login");
                }
            } else if (view == settingItem) {
                Navigator.open("other/setting");
            } else if (view == scoreItem) {
                Navigator.open("score/show");
            } else if (view == collectionItem) {
                Navigator.open("collection/show");
            } else if (view == applyItem) {
                Navigator.open("apply/show");
            } else if (view == orderItem) {
                Navigator.open("order/list");
            } else if (view == spreadIdItem) {
                Navigator.open("mine/spreadid");
            } else if (view == taokeItem) {
                Navigator.open("taoke/show");
            } else if (view == couponItem) {
                Navigator.open("wallet/coupon");
            } else if (view == videoCourseItem) {
                // The video URL is fetched through VideoService, tied to the view model's
                // message host.
                MisService.getService(VideoService.class).play(MineFragment.this.getViewModel().getMessageHost(), new VideoService.OnVideoResultListener() {
                    @Override
                    public void onVideoUrl(String url) {
                        Navigator.openIfValid(url);
                    }
                });
            } else if (view == consultItem) {
                Navigator.open("invitation/show");
            }
        }
    };


    @Override
    public void observeViewModel() {
        getViewModel().profile.observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(UserProfile userProfile) {
                updateUserInfo(userProfile);

                // The video entry is shown only when the profile has a video course, a non-empty
                // account and a password, and the password decrypts with the AES key and IV to a
                // non-empty string. In every other case it is hidden.
                if (null != userProfile && userProfile.hasVideoCourse && !StringUtil.isEmpty(userProfile.wkAccount) && !StringUtil.isEmpty(userProfile.wkPassword) && !StringUtil.isEmpty(AesUtil.decrypt(SecurityUtil.getAESKey(getContext()), SecurityUtil.getAESIV(AppContext.getContext()), userProfile.wkPassword))) {
                    videoCourseItem.setVisibility(View.VISIBLE);
                } else {
                    videoCourseItem.setVisibility(View.GONE);
                }
            }
        });

        getViewModel().points.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // An empty value or "0" leaves the score entry unchanged.
                if (StringUtil.isNotEmpty(s) && !StringUtil.isEqual("0", s)) {
                    scoreItem.setContent(s);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(ActionEvent event) {
        if (event == null) {
            return;
        }

        if (StringUtil.isEqual(event.action, "event_user_logout")) {
            // Passing null makes updateUserInfo redraw from UserHelper's state, and the score text
            // is then cleared.
            updateUserInfo(null);
            scoreItem.setContent("");
        }
        if (StringUtil.isEqual(event.action, "event_update_nick")) {
            // On a nickname change, both the name and the avatar are reloaded from UserHelper's
            // user center.
            userName.setText(UserHelper.getInstance().getUserCenter().nick);
            ImageOptions options = ImageOptions.obtain().setCornerRadius(DensityUtil.dp2px(30.0F)).setError(R.drawable.ic_default_head_line);
            ImageLoader.displayWithOption(userIcon, UserHelper.getInstance().getUserCenter().avatar, options);
        }
    }
}
