/*
 * Shows one text field for answering a consultation and hands its text to
 * AnswerQuestionViewModel.submitAnswer when the title-bar text button is tapped. The view model
 * checks the text and sends it. bindView looks up contentInput before initView runs, so the field
 * is ready when initView sets up the button and opens the keyboard.
 */
package com.bralavia.biz.consult;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.util.DensityUtils;
import com.miretor.stl.util.KeyboardUtils;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.page.BizActivity;
import com.bralavia.view.EditTextWithDelete;

/**
 * desc.回答问题
 */
public class AnswerQuestionActivity extends BizActivity<AnswerQuestionViewModel> {

    private EditTextWithDelete contentInput;

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_question;
    }

    @Override
    public void bindView(View rootView) {
        contentInput = findViewById(R.id.ed_content);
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
                // The text is read from contentInput when the button is tapped, so each tap
                // submits whatever the field holds at that moment.
                getViewModel().submitAnswer(contentInput.getTextValue());
            }
        });

        contentInput.setShowClearIcon(false);

        // Opens the soft keyboard on the field as soon as the page is set up, so the user can type
        // without tapping the field first.
        KeyboardUtils.showSoftInput(this, contentInput);
    }

    @Override
    public void observeViewModel() {

    }
}
