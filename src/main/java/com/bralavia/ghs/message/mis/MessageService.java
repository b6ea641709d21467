package com.bralavia.ghs.message.mis;

/**
 * The messages module's service, looked up through MisService: the count of unread messages.
 */
public interface MessageService {

    void queryUnreadCount(UnreadCountCallback callback);

    interface UnreadCountCallback {
        void onUnreadCount(int count);
    }
}
