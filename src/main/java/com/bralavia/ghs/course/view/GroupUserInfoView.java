/*
 * Shows how many more people a group buy needs, plus the avatar of the first group member. bind
 * builds the count message as HTML with the number highlighted in orange. It loads an avatar only
 * when the member list has at least one entry.
 */
package com.bralavia.ghs.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.ghs.base.dialog.BaseItemView;
import com.bralavia.ghs.course.data.model.CourseDetail;
import com.bralavia.ghs.home.R;

public class GroupUserInfoView extends BaseItemView<CourseDetail.GroupBuyingInfo> {

    private TextView groupUserText;
    private ImageView groupUserAvatar;

    public GroupUserInfoView(Context context) {
        super(context);
    }

    public GroupUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.view_detail_group_user_info;
    }

    @Override
    public void initView(View view) {
        groupUserText = (TextView) findViewById(R.id.tv_group_user);
        groupUserAvatar = (ImageView) findViewById(R.id.iv_group_user);
    }

    @Override
    public BaseItemView bind(CourseDetail.GroupBuyingInfo info) {
        // With groupShort 2, the text reads 还差2人成团, and the 2 is colored #F76507.
        String desc = "还差" + HtmlUtil.colorText(info.groupShort, "#F76507") + "人成团";
        groupUserText.setText(HtmlUtil.fromHtml(desc));
        // Only the first member's avatar is shown, at 30dp converted to pixels, with a round
        // default image as placeholder. With no members, the image view is left unchanged.
        if (info.groupPeople != null && info.groupPeople.size() > 0) {
            ImageLoader.displayWithSize(groupUserAvatar, info.groupPeople.get(0).avatar, R.drawable.ic_image_default_round, DensityUtil.dp2px(30.0F));
        }
        return this;
    }
}
