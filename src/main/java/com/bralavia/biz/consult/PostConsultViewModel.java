/*
 * Checks a title and content and posts a new consultation through ConsultRepository. On success it
 * shows a toast and closes the page. The title is checked first, so if both are empty only the
 * title message appears and no request is sent.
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

public class PostConsultViewModel extends BizViewModel {

    private ConsultRepository repository;

    public PostConsultViewModel() {
        repository = new ConsultRepository();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onClear() {
    }


    /**
     * Both arguments come straight from the activity's input fields at tap time, and
     * StringUtils.isEmpty decides whether each one counts as present.
     */
    public void publishConsult(String title, String content) {
        if (StringUtils.isEmpty(title)) {
            pageAction.showToast("标题不能为空");
            return;
        }

        if (StringUtils.isEmpty(content)) {
            pageAction.showToast("内容不能不能为空");
            return;
        }

        repository.postConsult(title, content, new BizCallback<String>(pageAction) {
            @Override
            protected void onSuccess(@Nullable String data) {
                // The success toast is issued before the close result is posted through the same
                // pageAction.
                PostConsultViewModel.this.pageAction.showToast("发布成功");
                PostConsultViewModel.this.pageAction.postResult(PageResult.close());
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
                // This request uses the dialog loading style, as the answer request does. The
                // reply-user and activity page loads return null here instead.
                return LoadingStyle.dialog();
            }
        });
    }
}
