/*
 * Router declarations for the messages module under scheme ghs: the list and the detail page, each
 * bound to its activity with PreLoginTask attached, and the detail path takes msgId and msgType as
 * params.
 */
package com.bralavia.ghs.message;

import com.miretor.stl.router.annotation.Activity;
import com.miretor.stl.router.annotation.Param;
import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;
import com.miretor.stl.router.annotation.Task;
import com.bralavia.ghs.config.PreLoginTask;

/**
 * Routes of the messages module.
 */
@RouterHost("app.example")
@RouterScheme("ghs")
public interface MessagePage {

    /**
     * The list path takes no params.
     */
    @Path("message/list")
    @Activity(MessageActivity.class)
    @Task(PreLoginTask.class)
    void openList();

    /**
     * The param names are the arguments MessageDetailViewModel reads.
     */
    @Path("message/detail")
    @Activity(MessageDetailActivity.class)
    @Task(PreLoginTask.class)
    void openDetail(@Param("msgId") String msgId, @Param("msgType") String msgType);
}
