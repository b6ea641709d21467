/*
 * Screen for writing an answer to a consultation. It inflates activity_answer_question, binds the
 * single text input and puts a text label in the title bar's footer. A click on the title bar's
 * button layout passes the typed text to AnswerQuestionViewModel.submitAnswer, which validates and
 * sends it. The keyboard opens on the input as soon as the view is set up.
 */
package com.bralavia.ghs.consult;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.ghs.consult.page.ConsultBasePage;
import com.bralavia.ghs.home.R;
import com.bralavia.view.EditTextWithDelete;

public class AnswerQuestionActivity extends ConsultBasePage<AnswerQuestionViewModel>
{
    private EditTextWithDelete contentInput;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_answer_question;
    }

    @Override
    public void bindView(View rootView)
    {
        // The click handler reads the answer text from this field later.
        contentInput = (EditTextWithDelete) findViewById(R.id.ed_content);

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
        // The listener sits on the button layout rather than on the label view, so the whole
        // button area submits.
        getStatusLayout().getButtonLayout().setOnClickListener(new ThrottledClickListener()
        {
            @Override
            public void onThrottledClick(View v)
            {
                getViewModel().submitAnswer(contentInput.getTextValue());
            }
        });

        contentInput.setShowClearIcon(false);
        KeyboardUtil.showSoftInput(this, contentInput);
    }

    @Override
    public void observeViewModel()
    {

    }
}
