package com.bralavia.ghs.consult;

import com.miretor.btl.common.ActivityResult;
import com.miretor.btl.common.Toast2;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.consult.data.ConsultApi;

public class PostConsultViewModel extends BizViewModel
{
    private ConsultApi repository;

    public PostConsultViewModel()
    {
        repository = new ConsultApi();
    }

    public void postConsult(String title, String content)
    {
        if (StringUtil.isEmpty(title))
        {
            ui.showToast("标题不能为空");
            return;
        }
        if (StringUtil.isEmpty(content))
        {
            ui.showToast("内容不能不能为空");
            return;
        }

        repository.askQuestion(title, content, new BizCallback<String>(ui)
        {
            @Override
            protected void onSuccess(String s)
            {
                ui.showToast("发布成功");
                EventBuses.postAction("post_question_success");
                ui.setResult(ActivityResult.ok());
            }

            @Override
            protected Toast2 getToast()
            {
                return Toast2.create();
            }

            @Override
            protected boolean handleError(int code, BizResponse response)
            {
                return false;
            }

            @Override
            protected boolean showLoading()
            {
                return false;
            }
        });
    }

    @Override
    public void loadData()
    {

    }

    @Override
    public void onCleared()
    {

    }
}
