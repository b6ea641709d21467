/*
 * Binds each MessageItem into an item_message row: title, date and content text, an unread dot,
 * and a throttled tap that routes to message/detail with the item's msgId and msgType.
 */
package com.bralavia.ghs.message;

import android.content.Context;
import android.view.View;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.ghs.message.data.model.MessageItem;
import com.bralavia.view.adapter.BaseItemAdapter;

/**
 * Message rows: title, date, content and an unread dot; a tap opens the message.
 */
public class MessageAdapter extends BaseItemAdapter<MessageItem> {

    public MessageAdapter(Context context) {
        super(context, R.layout.item_message);
    }

    @Override
    public void bindView2(ViewHolder holder, int position, final MessageItem item) {
        // A null item leaves the row as it was.
        if (item == null) {
            return;
        }
        holder.<android.widget.TextView>findView(R.id.tv_message_title).setText(item.title);
        holder.<android.widget.TextView>findView(R.id.tv_message_date).setText(item.date);
        holder.<android.widget.TextView>findView(R.id.tv_message_content).setText(item.content);
        // INVISIBLE keeps the dot's space, so the row layout stays the same for read and unread
        // messages.
        holder.findView(R.id.view_unread).setVisibility(item.unread ? View.VISIBLE : View.INVISIBLE);
        // Set on each bind so a recycled row opens the message it currently shows.
        holder.getConvertView().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Opening marks it read on the server; the list reloads page 1 when it resumes.
                Navigator.openIfValid(RouteUrl.create("message/detail")
                        .put("msgId", item.msgId)
                        .put("msgType", item.msgType)
                        .toString());
            }
        });
    }
}
