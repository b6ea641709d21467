/*
 * Draws a pull-to-refresh header entirely in code: a vertical column with a 28dp animated loading
 * image above a small status label, set in a 70dp strip. The refresh layout hands over a
 * RefreshKernel in onInitialized and then reports gesture states to onStateChanged. That method
 * swaps the label among the static texts and starts or stops the frame animation. Colour and text
 * setters work before or after initialization, and they reach the kernel only once it is stored.
 * onFinish answers with finishDuration when a refresh ends.
 */
package com.bralavia.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.stl.ui.pullrefresh.api.IRefreshHeader;
import com.miretor.stl.ui.pullrefresh.api.RefreshKernel;
import com.miretor.stl.ui.pullrefresh.api.RefreshLayout;
import com.miretor.stl.ui.pullrefresh.constant.RefreshState;
import com.miretor.stl.ui.pullrefresh.constant.SpinnerStyle;

/**
 * @Description: 自定义刷新组件
 */
public class RefreshHeader extends RelativeLayout implements IRefreshHeader {

	/**
	 * Static and mutable, so changing one affects every header, but only at its next state change;
	 * labels already shown are not updated.
	 */
	public static String textPullDown = "下拉刷新";
	public static String textRefreshing = "更新中...";
	public static String textReleaseToRefresh = "释放刷新";
	public static String textReleaseToTwoLevel = "释放有惊喜";

	protected TextView titleView;
	protected ImageView arrowView;
	/**
	 * Starts at 0, a fully transparent colour int, until setPrimaryColor runs; onInitialized
	 * forwards whatever it holds to the kernel.
	 */
	protected int primaryColor;
	/**
	 * Null until onInitialized, and every setter that talks to the kernel checks for that.
	 */
	protected RefreshKernel refreshKernel;
	protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
	protected int finishDuration = 500;
	protected boolean enableLastTime = true;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public RefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

	/**
	 * Shared by onStateChanged and replaced by setArrowBackground.
	 */
	private AnimationDrawable loadingAnimation;

	public RefreshHeader(Context context) {
		super(context);
		initView(context, null);
	}

	public RefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}


    /**
     * 加载布局
     * @param context
     * @param attrs
     */
	private void initView(Context context, AttributeSet attrs) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setId(android.R.id.widget_frame);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// A 28dp square for the image with a 10dp top gap; the label below wraps its text with a
		// 5dp gap.
		LinearLayout.LayoutParams wrapParams2 = new LinearLayout.LayoutParams(com.miretor.stl.ui.pullrefresh.util.DensityUtil.dp2px(28), com.miretor.stl.ui.pullrefresh.util.DensityUtil.dp2px(28));
		wrapParams2.setMargins(0, com.miretor.stl.ui.pullrefresh.util.DensityUtil.dp2px(10),0,0);


        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapParams.setMargins(0, com.miretor.stl.ui.pullrefresh.util.DensityUtil.dp2px(5),0,0);
        arrowView = new ImageView(context);
        linearLayout.addView(arrowView, wrapParams2);
        titleView = new TextView(context);
        titleView.setText(textPullDown);
        titleView.setTextColor(0xff666666);
        titleView.setTextSize(12);
        linearLayout.addView(titleView, wrapParams);


        // The column is fixed at 70dp tall, full width, and centred horizontally.
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, com.miretor.stl.ui.pullrefresh.util.DensityUtil.dp2px(70));
        params.addRule(CENTER_HORIZONTAL);
		addView(linearLayout, params);
		//加载动画资源
		arrowView.setBackgroundResource(R.drawable.loading_info);
        // The drawable is read back from the background and cast, so R.drawable.loading_info must
        // be an animation-list or construction throws ClassCastException.
        loadingAnimation = (AnimationDrawable) arrowView.getBackground();

		// In the layout editor preview, show the image with the refreshing label.
		if (isInEditMode()) {
			arrowView.setVisibility(View.VISIBLE);
			titleView.setText(textRefreshing);
		}
	}


	@Override
	public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
		//获取 kernel ，用于改变状态
		refreshKernel = kernel;
		refreshKernel.requestDrawBackgroundFor(RefreshHeader.this,primaryColor);
	}

	@Override
	public int onFinish(@NonNull RefreshLayout layout, boolean success) {
		return finishDuration;
	}

	@Override
	@Deprecated
	public void setPrimaryColors(@ColorInt int... colors) {
        // An empty array changes nothing. The first colour becomes the background unless the
        // background is a bitmap.
        if (colors.length > 0) {
            if(!(getBackground() instanceof BitmapDrawable)) {
                setPrimaryColor(colors[0]);
            }
            if(colors.length > 1) {
                setSecondaryColor(colors[1]);
            } else {
                // With one colour the label gets a contrasting tone: white 0xffffffff gives grey
                // 0xff666666 text, and any other colour, e.g. a blue, gives white text.
                setSecondaryColor(colors[0] == 0xffffffff ? 0xff666666 : 0xffffffff);
            }
        }
    }


	@Override
	public SpinnerStyle getSpinnerStyle() {
		return spinnerStyle;
	}

	@Override
	public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
		// None stops the animation, and PullDownToRefresh shows the image and starts it. The
		// refreshing and release states change only the label, so the animation keeps running from
		// the pull. States not listed leave the view as it is.
		switch (newState) {
			case None:
				loadingAnimation.stop();
				break;
			case PullDownToRefresh:
				arrowView.setVisibility(VISIBLE);
				titleView.setText(textPullDown);
				loadingAnimation.start();
				break;
			case Refreshing:
			case RefreshReleased:
				titleView.setText(textRefreshing);
				break;
			case ReleaseToRefresh:
				titleView.setText(textReleaseToRefresh);
				break;
            case ReleaseToTwoLevel:
                titleView.setText(textReleaseToTwoLevel);
                break;
		}
	}

	@Override
	public boolean isSupportHorizontalDrag() {
        return false;
    }

	@Override
	public void onHorizontalDrag(float percent, int offset, int maxDragHeight) {

	}

	/**
	 * Drag progress is ignored; the header changes only through the state callbacks.
	 */
	@Override
	public void onMoving(boolean isDragging, float percent, int offset, int maxDragHeight, int bottomHeight) {

	}

	@Override
	public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

	}

	@Override
	public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

	}

	public RefreshHeader setSpinnerStyle(SpinnerStyle mSpinnerStyle) {
		this.spinnerStyle = mSpinnerStyle;
		return this;
	}

	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setPrimaryColor(@ColorInt int color) {
		// Stored first so that a kernel arriving later still gets this colour in onInitialized.
		primaryColor = color;
		setBackgroundColor(color);
		if(refreshKernel != null) {
			refreshKernel.requestDrawBackgroundFor(RefreshHeader.this, primaryColor);
		}
		return this;
	}



	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setSecondaryColor(@ColorInt int color) {
		titleView.setTextColor(color);
		return this;
	}

	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setPrimaryColorRes(@ColorRes int colorId) {
        setPrimaryColor(ContextCompat.getColor(getContext(),colorId));
		return this;
	}

	@SuppressWarnings({"unused", "UnusedReturnValue"})
	public RefreshHeader setSecondaryColorRes(@ColorRes int colorId) {
        setSecondaryColor(ContextCompat.getColor(getContext(),colorId));
		return this;
	}

	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setFinishDuration(int delay) {
		finishDuration = delay;
		return this;
	}

	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setEnableLastTime(boolean enable) {
		enableLastTime = enable;
		if(refreshKernel != null) {
			refreshKernel.requestRemeasureHeightFor(RefreshHeader.this);
		}
		return this;
	}

	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setTitleSize(float textSize) {
		// Takes sp, as TextView.setTextSize does, whereas setTitleSizeWithUnit takes a TypedValue
		// unit.
		titleView.setTextSize(textSize);
		if(refreshKernel != null) {
			refreshKernel.requestRemeasureHeightFor(RefreshHeader.this);
		}

		return this;
	}

	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setTitleText(String text) {
		// Null or empty text keeps the current label, but the remeasure request below is still
		// sent. Any text set here is replaced at the next state change.
		if (!TextUtils.isEmpty(text)){
			titleView.setText(text);
		}
		if(refreshKernel != null) {
			refreshKernel.requestRemeasureHeightFor(RefreshHeader.this);
		}
		return this;
	}

	@SuppressWarnings({"unused","UnusedReturnValue"})
	public RefreshHeader setTitleSizeWithUnit(int unit, float textSize) {
		titleView.setTextSize(unit, textSize);
		if(refreshKernel != null) {
			refreshKernel.requestRemeasureHeightFor(RefreshHeader.this);
		}
		return this;
	}

	@SuppressWarnings({"unused", "UnusedReturnValue"})
	public RefreshHeader setTextColor(@ColorInt int color) {
		titleView.setTextColor(color);
		return this;
	}

	@SuppressWarnings({"unused", "UnusedReturnValue"})
	public RefreshHeader setArrowBackground(@DrawableRes int resId) {
        // The new resource must also be an animation-list. The field now points at the new
        // animation, which first starts at the next PullDownToRefresh.
        arrowView.setBackgroundResource(resId);
        loadingAnimation = (AnimationDrawable) arrowView.getBackground();
		return this;
	}

	@NonNull
	@Override
	public View getView() {
		return this;
	}

}
