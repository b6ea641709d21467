/*
 * General message dialog configured through a Builder: a title, either an adapter-backed list or
 * an HTML message, and one to three buttons described by ButtonSpec. The layout holds a ViewStub
 * for each button row and each content kind, and onViewReady inflates the ones the builder's
 * settings call for, binding each button's text, colour and dismiss rule. After layout, pre-draw
 * callbacks measure the title and the message to choose centring and, for an untitled message, a
 * larger or smaller font. List taps go to an ItemClickHandler whose return value decides whether
 * the dialog closes.
 */
package com.bralavia.component.page.dialog;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.btl.page.Dismissible;
import com.miretor.stl.ui.click.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.BizDialogFragment;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.R;
import com.bralavia.component.util.AppContext;

/**
 * @Description: 业务公共弹出框
 */
public class CommonDialog extends BizDialogFragment<BizViewModel> implements AdapterView.OnItemClickListener {

    public static final String TAG = "通用弹框";

    /**
     * Set only by Builder.build() and read throughout onViewReady and onItemClick.
     */
    private Builder builder;

    private TextView titleView;
    /**
     * A ViewStub can be inflated once; onViewReady inflates only the stubs the builder's settings
     * need.
     */
    private ViewStub singleButtonStub;
    private ViewStub twoButtonStub;
    private ViewStub threeButtonStub;
    private ViewStub contentStub;
    private ViewStub listStub;

    public static Builder builder(FragmentActivity activity) {
        return new Builder(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    public void bindView(View view) {
        titleView = findViewById(R.id.dialog_title);
        singleButtonStub = findViewById(R.id.singleBtnViewStub);
        twoButtonStub = findViewById(R.id.twoBtnViewStub);
        threeButtonStub = findViewById(R.id.threeBtnViewStub);
        contentStub = findViewById(R.id.textContent);
        listStub = findViewById(R.id.listViewContent);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        if (builder == null) {
            // Recreated by the system without its builder, so there is nothing to show. dismiss()
            // does nothing before the page is resumed, so the fragment is removed directly.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        ButtonSpec[] buttons = builder.buttons;
        // The array length picks the stub: one, two or three buttons get the single, two- or
        // three-button row. A longer array matches no branch and inflates no button row; a null or
        // empty one gets the default button below.
        if (buttons != null && buttons.length > 0) {
            if (buttons.length == 1) {
                final ButtonSpec spec = buttons[0];
                View btnView = singleButtonStub.inflate();
                ShapeButton btn = btnView.findViewById(R.id.dialog_btn);
                bindButton(spec, btn);
                btn.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // The spec decides on each tap whether the dialog closes; a false result
                        // keeps it open.
                        if (spec.shouldDismiss(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });
            } else if (buttons.length == 2) {
                View btnView = twoButtonStub.inflate();
                // Index 0 goes to the left button and index 1 to the right.
                final ButtonSpec btnSpecLeft = buttons[0];
                final ShapeButton btnLeft = btnView.findViewById(R.id.dialog_btn_left);
                bindButton(btnSpecLeft, btnLeft);
                btnLeft.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (btnSpecLeft.shouldDismiss(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });

                final ButtonSpec btnSpecRight = buttons[1];
                final ShapeButton btnRight = btnView.findViewById(R.id.dialog_btn_right);
                bindButton(btnSpecRight, btnRight);
                btnRight.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (btnSpecRight.shouldDismiss(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });
            } else if (buttons.length == 3) {
                View btnView = threeButtonStub.inflate();
                // Three buttons map in array order to left, centre and right.
                final ButtonSpec btnSpecLeft = buttons[0];
                final ShapeButton btnLeft = btnView.findViewById(R.id.dialog_btn_left);
                bindButton(btnSpecLeft, btnLeft);
                btnLeft.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (btnSpecLeft.shouldDismiss(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });

                final ButtonSpec btnSpecCenter = buttons[1];
                final ShapeButton btnCenter = btnView.findViewById(R.id.dialog_btn_center);
                bindButton(btnSpecCenter, btnCenter);
                btnCenter.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (btnSpecCenter.shouldDismiss(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });

                final ButtonSpec btnSpecRight = buttons[2];
                final ShapeButton btnRight = btnView.findViewById(R.id.dialog_btn_right);
                bindButton(btnSpecRight, btnRight);
                btnRight.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (btnSpecRight.shouldDismiss(CommonDialog.this)) {
                            dismiss();
                        }
                    }
                });
            }
        } else {
            // 默认显示确定按钮
            View btnView = singleButtonStub.inflate();
            // This default button closes the dialog on every tap and gives the caller no callback.
            ShapeButton btn = btnView.findViewById(R.id.dialog_btn);
            btn.setText("确定");
            btn.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.VISIBLE);
            // The line count is known only after layout, so gravity is chosen in the first
            // pre-draw: one line centres the title and more lines use no gravity. The listener
            // removes itself so it runs once, and returning false skips that frame so it is
            // redrawn with the new gravity.
            titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (titleView.getLineCount() == 1) {
                        titleView.setGravity(Gravity.CENTER);
                    } else {
                        titleView.setGravity(Gravity.NO_GRAVITY);
                    }
                    return false;
                }
            });

            // The text is set after the listener is registered; the measuring happens later, at
            // pre-draw, so it sees this text.
            titleView.setText(HtmlUtil.fromHtml(builder.title));
        } else {
            titleView.setVisibility(View.GONE);
        }
        // An adapter takes precedence over the message; with neither set, no content stub is
        // inflated.
        if (builder.adapter != null) {
            View ListView = listStub.inflate();
            ListView list = ListView.findViewById(R.id.listView);
            list.setAdapter(builder.adapter);
            // Without a handler, list rows get no click listener.
            if (builder.itemClickHandler != null) {
                list.setOnItemClickListener(this);
            }
        } else if (builder.message != null) {
            View textViewLayout = contentStub.inflate();
            final TextView textView = textViewLayout.findViewById(R.id.textView);
            // Runs once after layout because fitsInLines needs the text view's measured width.
            textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    textView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // 计算单行字数配置相应字号和字色
                    boolean fits = fitsInLines(textView, builder.message.toString(), 1);
                    if (fits) {
                        textView.setGravity(Gravity.CENTER);
                    } else {
                        // Text that needs more than one line keeps vertical centring and takes the
                        // builder's horizontal gravity, NO_GRAVITY by default.
                        textView.setGravity(Gravity.CENTER_VERTICAL | builder.gravity);
                    }

                    // 如果没有设置标题，可以设置为大字号,否则不变
                    // 只设置正文文字，标题设计样式固定
                    if (TextUtils.isEmpty(builder.title)) {
                        // Untitled messages that fit in two lines at size_font_16 get size_font_16
                        // and color_07; longer ones get size_font_14 and color_08. A titled
                        // message keeps its layout size and colour.
                        if (fitsInLines(textView, builder.message.toString(), 2)) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.size_font_16));
                            textView.setTextColor(getResources().getColor(R.color.color_07));
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.size_font_14));
                            textView.setTextColor(getResources().getColor(R.color.color_08));
                        }
                    }
                    return false;
                }
            });
            textView.setText(HtmlUtil.fromHtml(builder.message.toString()));
            // Makes links inside the HTML message respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private boolean fitsInLines(TextView textView, String str, int line) {
        boolean ret = false;
        int originalTextAlignment = textView.getGravity();
        float originalTextSize = textView.getTextSize();
        textView.setGravity(Gravity.LEFT);
        float newTextSize = getResources().getDimensionPixelSize(R.dimen.size_font_16);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
        Paint paint = textView.getPaint();
        int width = textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        int lines = 0;
        for (String para : str.split("\n")) {
            float textWidth = paint.measureText(para);
            if (textWidth <= width) {
                lines += 1;
            } else {
                int floor = (int)(textWidth / width);
                lines += floor + (textWidth % width > 0 ? 1 : 0);
            }
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        textView.setGravity(originalTextAlignment);
        if (lines <= line) {
            ret = true;
        }
        return ret;
    }

    private void bindButton(ButtonSpec spec, ShapeButton button) {
        button.setText(HtmlUtil.fromHtml(spec.getText()));
        // A value of -1 (the same int as opaque white) means no colour and keeps the layout's text
        // colour.
        if (spec.getTextColor() != -1) {
            button.setTextColor(spec.getTextColor());
        }
    }

    /**
     * 回调点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses only when the handler returns true; a false return keeps the dialog open.
        if (builder.itemClickHandler != null) {
            boolean handled = builder.itemClickHandler.onItemClick(this, parent, position);
            if (handled) {
                dismiss();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches outside never close this dialog; the back key follows the builder's cancelable
        // flag, which build() applies with setCancelable.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void observeViewModel() {

    }

    /**
     * 创建者
     */
    public static class Builder {

        private FragmentActivity activity;
        private CharSequence message;
        private BaseAdapter adapter;
        private ItemClickHandler itemClickHandler;
        private ButtonSpec[] buttons;
        private String title;
        private int gravity = Gravity.NO_GRAVITY;

        /**
         * Package-private and true by default; build() passes it to setCancelable.
         */
        boolean cancelable = true;

        private Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setAdapter(BaseAdapter adapter, ItemClickHandler itemClickHandler) {
            this.adapter = adapter;
            this.itemClickHandler = itemClickHandler;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            // Resolves the string resource through the activity, so the builder needs a non-null
            // activity here.
            this.title = activity.getString(title);
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setButtons(ButtonSpec... buttons) {
            this.buttons = buttons;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog();
            // Stores this builder on the dialog before attaching, since onViewReady reads it.
            dialog.builder = this;
            dialog.attach(activity, TAG);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * 监听
     */
    public interface ItemClickHandler {
        /**
         * Return true to dismiss the dialog after the tap.
         */
        boolean onItemClick(Dismissible dialog, AdapterView<?> adapter, int position);
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * 弹框按钮
     */
    public interface ButtonSpec {

        /**
         * bindButton renders this text as HTML.
         */
        String getText();

        /**
         * Asked on each tap; true closes the dialog.
         */
        boolean shouldDismiss(Dismissible dialog);

        /**
         * -1 means no colour override.
         */
        @ColorInt
        int getTextColor();

        boolean isHighlighted();
    }

    public static class ButtonItem implements ButtonSpec {

        private String text;
        /**
         * -1 marks no colour, so bindButton keeps the layout's colour unless the two-argument
         * constructor sets one.
         */
        private int textColor = -1;

        public ButtonItem(@StringRes int textRes) {
            // Resolves the resource through the context from AppContext at construction time.
            text = AppContext.get().getString(textRes);
        }

        public ButtonItem(String text) {
            this.text = text;
        }

        public ButtonItem(String text, @ColorInt int textColor) {
            this.text = text;
            this.textColor = textColor;
        }

        @Override
        public final String getText() {
            return text;
        }

        @Override
        public int getTextColor() {
            return textColor;
        }

        /**
         * 点击后对话框是否消失
         *
         * @return true-消失
         */
        @Override
        public boolean shouldDismiss(Dismissible dialog) {
            // Every tap closes the dialog; subclasses override this to keep it open.
            return true;
        }

        /**
         * 是否高亮
         */
        @Override
        public boolean isHighlighted() {
            return false;
        }
    }

    /**
     * Fixed text 确定, and a tap always closes the dialog.
     */
    public static class ConfirmButton extends ButtonItem {

        public ConfirmButton() {
            super("确定");
        }

        public ConfirmButton(@ColorInt int textColor) {
            super("确定", textColor);
        }

        @Override
        public boolean shouldDismiss(Dismissible dialog) {
            return true;
        }
    }

    /**
     * Fixed text 取消; its tap also closes the dialog.
     */
    public static class CancelButton extends ButtonItem {

        public CancelButton() {
            super("取消");
        }

        public CancelButton(@ColorInt int textColor) {
            super("取消", textColor);
        }

        @Override
        public boolean shouldDismiss(Dismissible dialog) {
            return true;
        }
    }
}
