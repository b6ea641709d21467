/*
 * Turns clipboard text into a recommendation popup. loadGuess reads the clipboard and the last
 * keyword cached under "guess_key", and it stops when the clipboard is empty or already contains
 * that keyword. Otherwise it searches with the clipboard text. On success it caches the keyword
 * and, for a non-empty result, queues a DialogEvent whose provider builds GuessDialog and releases
 * the event when the dialog is dismissed.
 */
package com.bralavia.taoke.search;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.page.Dismissible;
import com.miretor.btl.page.impl.dialog.DialogDismissListener;
import com.miretor.stl.util.ClipboardUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.base.dialog.DialogEvent;
import com.bralavia.component.base.dialog.DialogQueue;
import com.bralavia.component.base.dialog.Priority;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.taoke.base.api.TaokeApi;
import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * 猜您喜欢  - 弹窗队列
 * <p>
 * 读取剪贴板文本，与上次缓存的文本不同时拉取相关联数据，拉取成功后通过弹窗队列展示推荐
 */
public class GuessLoader {

    private final String cacheKey = "guess_key";
    private TaokeApi repository = new TaokeApi();

    public void loadGuess(FragmentActivity activity) {
        String titleFromClipboard = ClipboardUtil.getText(activity);
        String cachedTitle = CacheManager.appCache.getString(cacheKey);

        // Empty clipboard text ends the call before any request is made.
        if (!StringUtil.isNotEmpty(titleFromClipboard))
            return;

        // Skips text that contains the last searched keyword, so the same clipboard content does
        // not trigger repeated searches.
        if (StringUtil.contains(titleFromClipboard, cachedTitle))
            return;

        final String keyword = titleFromClipboard;

        repository.guessSearch(keyword, new DefaultBizCallback<PagedList<SearchItem>>() {
            @Override
            protected void onSuccessData(PagedList<SearchItem> o) {
                showGuessDialog(o);
            }

            protected void showGuessDialog(PagedList<SearchItem> list) {
                // The keyword is cached before the emptiness check, so one with no results is also
                // remembered and not searched again.
                CacheManager.appCache.put(cacheKey, keyword);

                if (list == null || list.list == null || list.list.isEmpty()) {
                    return;
                }

                // The provider runs when the queue chooses this event, so the dialog is built and
                // shown then, not at enqueue time.
                final DialogEvent event = DialogEvent.create(Priority.DEFAULT, new DialogEvent.DialogProvider() {
                    @Override
                    public Dismissible provide(DialogEvent event) {
                        GuessDialog dialog = GuessDialog.newBuilder(activity).setItems(list.list).build();
                        dialog.setDismissListener(new DialogDismissListener() {
                            @Override
                            public void onDismiss(Dialog dialog) {
                                // Here event is the provider's parameter, which shadows the outer
                                // local; releasing it lets DialogQueue move on to the next event.
                                DialogQueue.getSharedInstance().release(event);
                            }
                        });
                        return dialog;
                    }
                });

                DialogQueue.getSharedInstance().enqueue(event);
            }
        });
    }

}
