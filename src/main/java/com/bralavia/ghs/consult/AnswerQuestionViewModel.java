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
        if(StringUtil.isEmpty(text)){
            ui.showToast("内容不能为空");
            return;
        }
        String consultId = getConsultId();
        repository.answerQuestion(consultId,text,new BizCallback<String>(ui)
        {
            @Override
            protected void onSuccess(String s)
            {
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

    public String getConsultId(){
        Bundle bundle= getArguments();
        return bundle.getString("consultId");
    }

    @Override
    public void onCleared()
    {

    }
}
