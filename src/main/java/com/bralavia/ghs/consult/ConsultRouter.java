/*
 * Declares the consultation routes under RouterConfig's scheme and host. Each path names its
 * activity, attaches PreLoginTask and has its own request code.
 */
package com.bralavia.ghs.consult;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RequestCode;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Task;
import com.bralavia.ghs.config.PreLoginTask;
import com.bralavia.ghs.config.RouterConfig;

@RouterHost(RouterConfig.HOST)
@RouterScheme(RouterConfig.SCHEME)
public interface ConsultRouter
{
    @Path("consult/select")
    @Activity(SelectReplyUserActivity.class)
    @Task(PreLoginTask.class)
    @RequestCode(5000)
    void openSelectReply();

    @Path("consult/asking")
    @Activity(PostConsultActivity.class)
    @Task(PreLoginTask.class)
    @RequestCode(5001)
    void openPostConsult();

    /**
     * consultId becomes the argument that AnswerQuestionViewModel.getConsultId reads.
     */
    @Path("consult/answer")
    @Activity(AnswerQuestionActivity.class)
    @Task(PreLoginTask.class)
    @RequestCode(5002)
    void openAnswer(@Param("consultId")String consultId);
}
