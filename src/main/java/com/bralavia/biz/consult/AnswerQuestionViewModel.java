/*
 * Checks the answer text and posts it, with the consultId argument, through ConsultRepository,
 * then closes the page on success. The activity calls submitAnswer on each publish tap. Empty
 * content stops at a toast and sends no request, and results come back through a BizCallback built
 * with pageAction.
 */
package com.bralavia.biz.consult;

import android.support.annotation.Nullable;

import com.miretor.btl.page.LoadingStyle;
import com.miretor.btl.page.PageResult;
import com.miretor.stl.util.StringUtils;
import com.bralavia.biz.consult.data.ConsultRepository;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class AnswerQuestionViewModel extends BizViewModel {

    private ConsultRepository repository;

    public AnswerQuestionViewModel() {
        repository = new ConsultRepository();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onClear() {

    }

    public String getConsultId() {
        // The id is read from the page arguments on every call, so the page must be opened with it
        // under the key "consultId".
        return getArguments().getString("consultId");
    }

    public void submitAnswer(String content) {
        if (StringUtils.isEmpty(content)) {
            pageAction.showToast("内容不能为空");
            return;
        }

        repository.answer(getConsultId(), content, new BizCallback<String>(pageAction) {

            @Override
            protected void onSuccess(@Nullable String data) {
                // On success a close result is posted to the page through pageAction, so the page
                // finishes only after the answer has been accepted.
                AnswerQuestionViewModel.this.pageAction.postResult(PageResult.close());
            }

            @Override
            protected boolean onNetError() {
                return false;
            }

            @Override
            protected boolean onFail(int action, BizResponse t) {
                return false;
            }

            @Override
            protected LoadingStyle getLoadingStyle() {
                return LoadingStyle.dialog();
            }
        });
    }
}
