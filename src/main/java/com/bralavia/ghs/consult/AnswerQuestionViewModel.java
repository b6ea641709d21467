/*
 * Sends an answer for one consultation. submitAnswer rejects empty text with a message. Otherwise
 * it calls ConsultApi.answerQuestion with the consultId taken from the page arguments, and on
 * success posts an OK activity result through the message host.
 */
package com.bralavia.ghs.consult;

import android.os.Bundle;

import com.miretor.btl.common.ActivityResult;
import com.miretor.btl.common.Toast2;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.ghs.consult.data.ConsultApi;

public class AnswerQuestionViewModel extends BizViewModel
{
    private ConsultApi repository;

    public AnswerQuestionViewModel()
    {
        repository = new ConsultApi();
    }

    public void submitAnswer(String text)
    {
        // Empty text stops here with a message, and no request is made.
        if(StringUtil.isEmpty(text)){
            getMessageHost().showText("内容不能为空");
            return;
        }
        String consultId = getConsultId();
        repository.answerQuestion(consultId,text,new BizCallback<String>(getMessageHost())
        {
            @Override
            protected void onSuccessData(String s)
            {
                // The OK result tells the page that opened this screen, which ConsultRouter opens
                // with request code 5002, that the answer was posted.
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

    /**
     * Reads the consultId argument, the same key that ConsultRouter.openAnswer declares as its
     * parameter.
     */
    public String getConsultId(){
        Bundle bundle= getArgs();
        return bundle.getString("consultId");
    }

    @Override
    public void onCleared()
    {

    }
}
