/*
 * Shows the notice for a login conflict by queuing an ENFORCE-priority DialogEvent on the shared
 * DialogQueue. The queue asks the provider to build the offline-notice dialog. Tapping its button
 * logs the user out and then opens home tab 3. Dismissing it empties the queue and releases this
 * event.
 */
package com.bralavia.ghs.global;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.page.Dismissible;
import com.miretor.btl.page.impl.dialog.DialogDismissListener;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.base.dialog.DialogEvent;
import com.bralavia.component.base.dialog.DialogQueue;
import com.bralavia.component.base.dialog.Priority;
import com.bralavia.component.page.dialog.DialogHelper;
import com.bralavia.component.page.dialog.DialogOptions;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.global.data.UpdateDialogs;

public class LoginConflictHandler implements UpdateDialogs {
    /**
     * 对于登录冲突的提示，有默认的提示消息
     */
    @Override
    public void showUpdate(final FragmentActivity activity, String content) {
        // The dialog needs a live activity, so nothing is queued if there is none or it is
        // finishing.
        if (activity == null || activity.isFinishing()) return;
        // If content is null or empty, the built-in conflict message is shown instead.
        final String finalContent = StringUtil.isEmpty(content) ? "您的账号在别处登录，如果不是您本人操作，请保障账号是否已泄漏！" : content;

        DialogEvent event = DialogEvent.create(Priority.ENFORCE, new DialogEvent.DialogProvider() {
            @Override
            public Dismissible provide(final DialogEvent dialogEvent) {
                DialogOptions options = DialogHelper.showOfflineNotice(activity, finalContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout runs before the tab switch, so the home screen opens with the
                        // user already signed out.
                        UserHelper.getInstance().logout();

                        AppUtils.goToHomeTab(3);
                    }
                });
                options.setDismissListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss(android.app.Dialog dialog) {
                        // The whole shared queue is cleared first and only then is this event
                        // released, so dialogs queued behind the notice are dropped.
                        DialogQueue.getSharedInstance().clear();
                        DialogQueue.getSharedInstance().release(dialogEvent);
                    }
                });

                return options;
            }
        });
        DialogQueue.getSharedInstance().enqueue(event);
    }
}
