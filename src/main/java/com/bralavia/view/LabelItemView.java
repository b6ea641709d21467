/*
 * Builds a labelled row (optional left icon, title, content text, right arrow) from
 * layout_label_item and fills it from liv_* XML attributes or chainable setters. initAttrs only
 * copies attribute values into fields. bindData later pushes them onto the child views that
 * initViews looks up, so initViews must have run before bindData. The setters write straight to
 * those views, so they also need initViews, and they override whatever bindData applied.
 */
package com.bralavia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.stl.ui.base.BaseCustomView;

/**
 * @Descrip：标签与内容Item
 */
public class LabelItemView extends BaseCustomView {

    private ImageView leftIconView;
    private TextView titleView;
    private TextView contentView;
    private ImageView rightArrowView;

    //使用xml自定义属性获取到　进而显示的操作
    private int leftIconRes;
    private String title;
    private int titleColor;
    /**
     * Kept separately because the -1 fallback is also the colour int for opaque white, so the
     * colour alone cannot tell an unset attribute from an explicit white.
     */
    private boolean hasTitleColor;
    private float titleSize;
    private String content;
    private int contentColor;
    private boolean hasContentColor;
    private float contentSize;
    private int rightIconRes;
    /**
     * When true the arrow is hidden even if liv_rightIcon is set.
     */
    private boolean hideRightIcon;

    public LabelItemView(Context context) {
        super(context);
    }

    public LabelItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        // With no attrs, every field keeps its Java default (0 ids, null texts, 0 sizes, false
        // flags). bindData then hides the left icon, blanks both texts and leaves the arrow as the
        // layout has it.
        if(attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelItemView);

            // -1 marks an attribute absent from XML, except colours, which use their has flags.
            // bindData compares each field against it.
            leftIconRes = typedArray.getResourceId(R.styleable.LabelItemView_liv_leftIcon,-1);

            title = typedArray.getString(R.styleable.LabelItemView_liv_title);
            titleColor = typedArray.getColor(R.styleable.LabelItemView_liv_titleColor,-1);
            hasTitleColor = typedArray.hasValue(R.styleable.LabelItemView_liv_titleColor);
            // getDimensionPixelSize rounds to whole pixels, while contentSize uses getDimension
            // and keeps fractions, so 14.6px gives a title size of 15 but a content size of 14.6.
            titleSize=typedArray.getDimensionPixelSize(R.styleable.LabelItemView_liv_titleSize,-1);

            content = typedArray.getString(R.styleable.LabelItemView_liv_content);
            contentColor = typedArray.getColor(R.styleable.LabelItemView_liv_contentColor,-1);
            hasContentColor = typedArray.hasValue(R.styleable.LabelItemView_liv_contentColor);
            contentSize = typedArray.getDimension(R.styleable.LabelItemView_liv_contentSize,-1);

            rightIconRes = typedArray.getResourceId(R.styleable.LabelItemView_liv_rightIcon,-1);
            hideRightIcon = typedArray.getBoolean(R.styleable.LabelItemView_liv_hideRightIcon,false);
            // The TypedArray goes back to the shared pool here and must not be read afterwards.
            typedArray.recycle();
        }
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.layout_label_item;
    }

    @Override
    public void initViews(View rootView) {
        leftIconView = (ImageView) findViewById(R.id.iv_item_left_icon);
        titleView = (TextView) findViewById(R.id.tv_item_title);
        contentView = (TextView) findViewById(R.id.tv_item_right_content);
        rightArrowView = (ImageView) findViewById(R.id.iv_item_right_arrow);
    }

    /**
     * Applies the XML values. A color not set in XML or a size left at -1 keeps the styling from
     * layout_label_item.
     */
    @Override
    public void bindData(View rootView) {
        // Tested as > 0, so both the -1 default and a 0 id hide the icon.
        if(leftIconRes>0){
            leftIconView.setImageResource(leftIconRes);
            leftIconView.setVisibility(View.VISIBLE);
        }else{
            leftIconView.setVisibility(View.GONE);
        }

        // A null or empty title becomes an empty string, replacing any text the layout file gave
        // the view.
        titleView.setText(TextUtils.isEmpty(title)?"":title);
        //相当于没有设置
        if(hasTitleColor){
            titleView.setTextColor(titleColor);
        }
        if (titleSize>0){
            // Sizes go straight to the Paint in pixels, the unit initAttrs read them in.
            titleView.getPaint().setTextSize(titleSize);
        }

        contentView.setText(TextUtils.isEmpty(content)?"":content);
        if(hasContentColor){
            contentView.setTextColor(contentColor);
        }
        if (contentSize > 0){
            contentView.getPaint().setTextSize(contentSize);
        }

        // Hiding wins. Otherwise a positive id shows the arrow with that image, and with neither
        // the arrow keeps the layout's own image and visibility.
        if (hideRightIcon){
            rightArrowView.setVisibility(View.GONE);
        } else if (rightIconRes > 0){
            rightArrowView.setVisibility(View.VISIBLE);
            rightArrowView.setImageResource(rightIconRes);
        }
    }

    /**
     * Always makes the icon visible, undoing the GONE that bindData sets when no XML icon was
     * given.
     */
    public LabelItemView setLeftIcon(@DrawableRes int res) {
        leftIconView.setImageResource(res);
        leftIconView.setVisibility(View.VISIBLE);
        return this;
    }

    public LabelItemView setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
        return this;
    }

    public LabelItemView setTitleSize(int size) {
        titleView.getPaint().setTextSize(size);
        return this;
    }

    public LabelItemView setTitle(String title) {
        titleView.setText(title);
        return this;
    }
    public LabelItemView setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public LabelItemView setContentColor(@ColorInt int color) {
        contentView.setTextColor(color);
        return this;
    }

    public LabelItemView setContentSize(int size) {
        contentView.getPaint().setTextSize(size);
        return this;
    }

    /**
     * Changes only the image, so an arrow hidden by liv_hideRightIcon stays hidden until
     * setRightVisibility(View.VISIBLE).
     */
    public LabelItemView setRightIcon(@DrawableRes int res) {
        rightArrowView.setImageResource(res);
        return this;
    }

    public LabelItemView setRightVisibility(int visibility) {
        rightArrowView.setVisibility(visibility);
        return this;
    }
}
