/*
 * Server requests for the consult module: a paged list of people who can answer, submitting a
 * question and submitting an answer. Each method names an endpoint key, builds its parameters with
 * MapUtil, passes both to BaseApi.request and delivers the result to the given callback.
 */
package com.bralavia.ghs.consult.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.consult.data.model.SelectUserInfo;

/**
 * 会诊接口
 **/

public class ConsultApi extends BaseApi {

    /**
     * 获取问题的解答人
     */
    public void loadSolvers(int page, BizCallback<PagedList<SelectUserInfo>> callback) {
        // The page number is sent as the only parameter, so the caller tracks paging.
        request("apiConsultSolver", new MapUtil().add("page", page), callback);
    }

    /**
     * 提交问题
     */
    public void askQuestion(String title, String content, BizCallback<String> callback) {
        request("apiConsultQuestion", new MapUtil().add("title", title).add("content", content), callback);
    }

    /**
     * 提交回答
     */
    public void answerQuestion(String consultId, String content, BizCallback<String> callback) {
        request("apiConsultAnswer", new MapUtil().add("consultId", consultId).add("content", content), callback);
    }

}
