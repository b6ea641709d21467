package com.bralavia.ghs.message;

import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.message.data.MessageRepository;
import com.bralavia.ghs.message.mis.MessageService;

public class MessageServiceImpl implements MessageService {

    private MessageRepository repository = new MessageRepository();

    /**
     * A signed-out user has no messages, so the count is 0 without a request. A failed request
     * calls back nothing, leaving the shown count as it was.
     */
    @Override
    public void queryUnreadCount(final UnreadCountCallback callback) {
        if (!UserHelper.getInstance().isLoggedIn()) {
            callback.onUnreadCount(0);
            return;
        }
        repository.fetchUnreadCount(new DefaultBizCallback<Integer>() {
            @Override
            protected void onSuccessData(Integer count) {
                callback.onUnreadCount(count == null ? 0 : count);
            }
        });
    }
}
