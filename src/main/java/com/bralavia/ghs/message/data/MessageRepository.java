/*
 * Thin wrapper over BaseApi.request for three message endpoints: a page of one category's
 * messages, one message's detail, and the unread count. Parameters go in a MapUtil under the keys
 * given here, and each callback is passed straight through.
 */
package com.bralavia.ghs.message.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.message.data.model.MessageDetail;
import com.bralavia.ghs.message.data.model.MessageItem;

public class MessageRepository extends BaseApi {

    public void fetchMessages(int page, String category, BizCallback<PagedList<MessageItem>> callback) {
        request("apiMessageList", new MapUtil().add("page", page).add("category", category), callback);
    }

    public void fetchDetail(String msgId, String msgType, BizCallback<MessageDetail> callback) {
        request("apiMessageDetail", new MapUtil().add("msgId", msgId).add("msgType", msgType), callback);
    }

    public void fetchUnreadCount(BizCallback<Integer> callback) {
        // The unread count sends no parameters.
        request("apiMessageUnread", callback);
    }
}
