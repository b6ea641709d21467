package com.miretor.btl.page.impl;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.miretor.btl.common.ErrorInfo;
import com.miretor.btl.common.Toast2;
import com.miretor.btl.page.MessageDisplay;
import com.miretor.btl.page.PageComponents;
import com.miretor.btl.page.PageController;
import com.miretor.btl.page.PageLifecycle;
import com.miretor.btl.page.PageListener;
import com.miretor.btl.page.PageReleasable;
import com.miretor.btl.page.ProgressDisplay;
import com.miretor.btl.page.model.DialogModel;
import com.miretor.btl.page.model.PageMessage;
import com.miretor.btl.page.model.PageModel;
import com.miretor.btl.page.model.PageState;
import com.miretor.stl.ui.page.PageHost;

/**
 * Shows what a view model posts on its PageModel on the page, for as long as the page lives:
 * <ul>
 * <li>a shown Toast2: type 0x2000 group (error, success) a blocking loading dialog
 * (PageController.showStateWithCode(0, message, icon)); 0x1000 group (info, loading) the in-page
 * loading layer (showStateMessage(1 for loading, 0 for info, message)); empty the empty page
 * (PageListener.onPageStart). A hidden Toast2, dismissToast, loading false and a hidden loading
 * state hide both loading views (showEmpty, showRetry);</li>
 * <li>loading true or a shown loading state: the in-page loading layer; a shown error state the
 * error page (ProgressDisplay.setProgress(1)), hidden showProgress(); empty state onPageStart/End;</li>
 * <li>text messages: MessageSink.showMessage; dialogs: MessageDisplay; errors: the error page,
 * 0 for a network error (code -1), 1 otherwise, where the page's own load failed: an error that
 * follows loading false (BizCallback hides a load's visible loading before its error). An error
 * on an action (a form's submit) leaves the page as it is, with its message.</li>
 * </ul>
 * A page without a part gets a plain Android toast, dialog, or its PageReleasable's loading layer.
 */
public final class PageBinder {

    private PageBinder() {
    }

    public static void bind(final Context context, LifecycleOwner owner, PageModel model, final PageHost host) {
        final PageComponents parts = owner instanceof PageComponents ? (PageComponents) owner : null;
        final Loading loading = new Loading(parts, host instanceof PageLifecycle ? (PageLifecycle) host : null);

        model.observeToasts(owner, new Observer<Toast2>() {
            @Override
            public void onChanged(Toast2 toast) {
                if (toast == null) {
                    return;
                }
                if (!toast.getShow()) {
                    loading.hide();
                } else {
                    loading.loadEnded = false;
                    loading.showToast(toast);
                }
            }
        });
        model.observeDismissToast(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean dismiss) {
                if (Boolean.TRUE.equals(dismiss)) {
                    loading.hide();
                }
            }
        });
        model.observeLoading(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (Boolean.TRUE.equals(show)) {
                    loading.loadEnded = false;
                    loading.showLayer(true, null);
                } else {
                    loading.hide();
                    loading.loadEnded = true;
                }
            }
        });
        model.observeStates(owner, new Observer<PageState>() {
            @Override
            public void onChanged(PageState state) {
                if (state == null) {
                    return;
                }
                if (state.getType() == PageState.TYPE_LOADING) {
                    if (state.getShow()) {
                        loading.showLayer(true, null);
                    } else {
                        loading.hide();
                    }
                } else if (state.getType() == PageState.TYPE_ERROR) {
                    ProgressDisplay progress = parts == null ? null : parts.getProgressDisplay();
                    if (progress != null) {
                        if (state.getShow()) {
                            progress.setProgress(1);
                        } else {
                            progress.showProgress();
                        }
                    }
                } else if (state.getType() == PageState.TYPE_EMPTY) {
                    loading.empty(state.getShow());
                }
            }
        });
        model.observeMessages(owner, new Observer<PageMessage>() {
            @Override
            public void onChanged(PageMessage message) {
                if (message == null) {
                    return;
                }
                String text = message.getResource() != -1 ? context.getString(message.getResource()) : message.getMessage();
                if (parts != null && parts.getMessageSink() != null) {
                    parts.getMessageSink().showMessage(text);
                } else {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        model.observeDialogs(owner, new Observer<DialogModel>() {
            @Override
            public void onChanged(DialogModel dialog) {
                if (dialog == null || !dialog.getShow()) {
                    return;
                }
                MessageDisplay display = parts == null ? null : parts.getMessageDisplay();
                if (display != null) {
                    if (dialog.getButtons() != null && dialog.getButtons().length > 0) {
                        String[] actions = dialog.getButtonActions() != null ? dialog.getButtonActions() : new String[0];
                        display.showDialogWithButtons(dialog.getTitle(), dialog.getMessage(), dialog.getButtons(), actions, dialog.isCancelable());
                    } else {
                        display.showDialog(dialog.getTitle(), dialog.getMessage(), dialog.isCancelable());
                    }
                } else {
                    String[] buttons = dialog.getButtons();
                    new AlertDialog.Builder(context)
                            .setTitle(dialog.getTitle())
                            .setMessage(dialog.getMessage())
                            .setCancelable(dialog.isCancelable())
                            .setPositiveButton(buttons != null && buttons.length > 0 ? buttons[0] : "确定", null)
                            .show();
                }
            }
        });
        model.errorChannels.error.observe(owner, new Observer<ErrorInfo>() {
            @Override
            public void onChanged(ErrorInfo error) {
                if (error == null || !loading.loadEnded) {
                    return;
                }
                loading.loadEnded = false;
                ProgressDisplay progress = parts == null ? null : parts.getProgressDisplay();
                if (progress != null) {
                    progress.setProgress(error.getCode() == -1 ? 0 : 1);
                } else if (error.getMessage() != null) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The page's loading views: the dialog and the in-page layer of its PageController. */
    private static final class Loading {
        private final PageComponents parts;
        private final PageLifecycle page;
        /** Loading false came and no request started since: an error now ends the page's own load. */
        boolean loadEnded;

        Loading(PageComponents parts, PageLifecycle page) {
            this.parts = parts;
            this.page = page;
        }

        private PageReleasable releasable() {
            return page == null ? null : page.getPageReleasable();
        }

        private PageController controller() {
            return parts == null ? null : parts.getPageController();
        }

        void showToast(Toast2 toast) {
            int group = toast.getType() & 0xF000;
            String message = toast.getMessage() != null ? toast.getMessage() : "";
            if (group == (Toast2.TYPE_EMPTY & 0xF000)) {
                empty(true);
            } else if (group == (Toast2.TYPE_ERROR & 0xF000)) {
                PageController controller = controller();
                if (controller != null) {
                    controller.showStateWithCode(0, message, toast.getIcon());
                } else {
                    showLayer(toast.getType() == Toast2.TYPE_LOADING, message);
                }
            } else {
                showLayer(toast.getType() == Toast2.TYPE_LOADING, message);
            }
        }

        void showLayer(boolean opaque, String message) {
            PageController controller = controller();
            if (controller != null) {
                controller.showStateMessage(opaque ? 1 : 0, message != null ? message : "加载中...");
            } else if (releasable() != null) {
                releasable().configure(true, 0.2f).apply();
            }
        }

        void hide() {
            PageController controller = controller();
            if (controller != null) {
                controller.showEmpty();
                controller.showRetry();
            } else if (releasable() != null) {
                releasable().configure(false, 0.2f).apply();
            }
        }

        void empty(boolean show) {
            PageListener listener = parts == null ? null : parts.getPageListener();
            if (listener != null) {
                if (show) {
                    listener.onPageStart();
                } else {
                    listener.onPageEnd();
                }
            }
        }
    }
}
