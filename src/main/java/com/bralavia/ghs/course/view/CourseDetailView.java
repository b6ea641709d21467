/*
 * Renders a course's title, price, start date, description and score, plus an optional group-buy
 * block with a countdown. bind picks group pricing when showGroup is set and group info exists;
 * otherwise it shows the plain course price. setGroupOverDue switches between an overdue label and
 * the countdown views. It is called from bind and again when the countdown fires onEnd, which then
 * notifies the optional OnCountdownEndListener set by the owner.
 */
package com.bralavia.ghs.course.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.ghs.base.dialog.BaseItemView;
import com.bralavia.ghs.course.data.model.CourseDetail;
import com.bralavia.ghs.home.R;

public class CourseDetailView extends BaseItemView<CourseDetail> {

    private View groupBuyLayout;
    private TextView groupDescText, titleText, priceOneText, priceTwoText, dateText, introText;
    private RatingBar ratingBar;
    private TextView scoreText;
    private CountdownView countdownView;
    private TextView countdownDescText;
    private TextView overdueText;

    /**
     * Optional owner callback. It may stay null, and the countdown end handler checks for that.
     */
    private OnCountdownEndListener countdownEndListener;

    public void setOnCountdownEndListener(OnCountdownEndListener l) {
        countdownEndListener = l;
    }

    public CourseDetailView(Context context) {
        super(context);
    }

    public CourseDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.view_detail_course;
    }

    @Override
    public void initView(View view) {
        groupBuyLayout = findViewById(R.id.lyt_group_buy);
        groupDescText = (TextView) findViewById(R.id.tv_group_desc);
        titleText = (TextView) findViewById(R.id.tv_course_title);
        priceOneText = (TextView) findViewById(R.id.tv_price_one);
        priceTwoText = (TextView) findViewById(R.id.tv_price_two);
        dateText = (TextView) findViewById(R.id.tv_course_date);
        introText = (TextView) findViewById(R.id.tv_course_desc);
        ratingBar = (RatingBar) findViewById(R.id.rb_score);
        scoreText = (TextView) findViewById(R.id.tv_score);
        countdownView = (CountdownView) findViewById(R.id.view_count_down);
        countdownDescText = (TextView) findViewById(R.id.tv_count_down_desc);
        overdueText = (TextView) findViewById(R.id.tv_overdue);
    }

    @Override
    public void initListeners(View view) {
        super.initListeners(view);
        // When the timer finishes, the overdue label replaces the countdown first, and only then
        // is the owner notified.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView view) {
                setGroupOverDue(true);
                if (countdownEndListener != null) {
                    countdownEndListener.onCountdownEnd();
                }
            }
        });
    }

    @Override
    public BaseItemView bind(CourseDetail info) {
        final CourseDetail.CourseInfo courseInfo = info.courseInfo;
        final CourseDetail.GroupBuyingInfo groupBuyingInfo = info.groupBuyingInfo;

        // Without course info the whole view is hidden, and none of the text views below are
        // touched.
        if (courseInfo == null) {
            setVisibility(GONE);
            return this;
        }

        // In group mode without group info, the group layout is hidden and the plain course price is
        // shown.
        if (info.showGroup && groupBuyingInfo == null) {
            groupBuyLayout.setVisibility(GONE);
        }

        titleText.setText(courseInfo.title);

        // Group layout: the group price is the large orange price, and the course price is shown
        // struck through as the original price.
        if (info.showGroup && groupBuyingInfo != null) {
            groupBuyLayout.setVisibility(VISIBLE);

            groupDescText.setText(groupBuyingInfo.groupDesc);
            priceOneText.setText(HtmlUtil.fromHtml("拼团到手价" + UICompatUtils.getString(getContext(), R.string.str_rmb) + " " + HtmlUtil.styledText(groupBuyingInfo.groupPrice, "#F76507", 44, true)));

            priceTwoText.setText(String.format("原价%s%s", UICompatUtils.getString(getContext(), R.string.str_rmb), courseInfo.coursePrice));
            // setFlags replaces all paint flags, so anti-aliasing is set again together with the
            // strike-through.
            priceTwoText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceTwoText.setVisibility(VISIBLE);

            setGroupOverDue(groupBuyingInfo.hasOverdue);

            // The countdown is started only for a group that is not yet overdue. setGroupOverDue
            // has already shown the matching views.
            if (!groupBuyingInfo.hasOverdue) {
                countdownView.start(groupBuyingInfo.groupEndTime);
            }
        } else {
            groupBuyLayout.setVisibility(GONE);
            priceTwoText.setVisibility(GONE);

            // Plain layout: the currency sign and course price are styled together as one orange
            // string, and the struck-through price view is hidden.
            String sb = HtmlUtil.styledText(UICompatUtils.getString(getContext(), R.string.str_rmb) + courseInfo.coursePrice, "#F76507", 44, true);
            priceOneText.setText(HtmlUtil.fromHtml(sb));
        }

        // An empty or missing start time hides the date row instead of printing only the label.
        if (StringUtil.isNotEmpty(courseInfo.courseStartTime)) {
            dateText.setVisibility(VISIBLE);
            dateText.setText(String.format("开课时间: %s", courseInfo.courseStartTime));
        } else {
            dateText.setVisibility(GONE);
        }

        introText.setText(courseInfo.recommendDesc);

        // The score is divided by 10 for both the text and the rating bar, so a stored 45 becomes
        // 4.5.
        scoreText.setText(String.format("%s", courseInfo.courseScore / 10f));
        ratingBar.setRating(courseInfo.courseScore / 10f);
        return this;
    }

    /**
     * Shows exactly one of two states: the overdue label alone, or the countdown together with its
     * description.
     */
    public void setGroupOverDue(boolean overdue) {
        if (overdue) {
            overdueText.setVisibility(VISIBLE);
            countdownView.setVisibility(GONE);
            countdownDescText.setVisibility(GONE);
        } else {
            overdueText.setVisibility(GONE);
            countdownDescText.setVisibility(VISIBLE);
            countdownView.setVisibility(VISIBLE);
        }
    }

    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }
}
