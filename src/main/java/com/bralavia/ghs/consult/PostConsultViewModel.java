/*
 * Validates and submits a new consultation. postConsult checks the title and then the content,
 * showing a message for the first empty one and stopping there; otherwise it calls
 * ConsultApi.askQuestion. A successful post shows a confirmation, broadcasts the
 * post_question_success action on EventBuses and posts an OK activity result for the page that
 * opened this screen.
 */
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
        // The title is checked first, so when both fields are empty only the title message
        // appears.
        if (StringUtil.isEmpty(title))
        {
            getMessageHost().showText("标题不能为空");
            return;
        }
        if (StringUtil.isEmpty(content))
        {
            getMessageHost().showText("内容不能为空");
            return;
        }

        repository.askQuestion(title, content, new BizCallback<String>(getMessageHost())
        {
            @Override
            protected void onSuccessData(String s)
            {
                getMessageHost().showText("发布成功");
                // Listeners for this action name are told that a question was posted; the string
                // must match the name they subscribe to.
                EventBuses.postAction("post_question_success");
                getMessageHost().postResult(ActivityResult.ok());
            }

            @Override
            protected Toast2 getPlaceholder()
            {
                return Toast2.loading();
            }

            @Override
            protected boolean interceptError(int code, BizResponse response)
            {
                return false;
            }

            @Override
            protected boolean isLoadingVisible()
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
