/*
 * Base dialog fragment for pages driven by a PageModel. When the page is created it binds the
 * page, watches the model's result and routes key events through onKey. A result is copied into
 * the host activity's result, and then the dialog is dismissed while the activity stays open.
 * Dismissal only goes ahead while the fragment is resumed and the dialog is showing; otherwise
 * dismiss calls are dropped. On destroy it releases resources, notifies the result sink and fires
 * any pending dismiss callback. showPage and showPageAs attach the fragment to an activity even
 * after its state is saved.
 */
package com.miretor.btl.page.impl;

import android.app.Activity;
import android.app.Dialog;
import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.miretor.btl.page.Dismissible;
import com.miretor.btl.page.PageCloser;
import com.miretor.btl.page.PageComponents;
import com.miretor.btl.page.PageConfig;
import com.miretor.btl.page.PageFinisher;
import com.miretor.btl.page.PageInitializer;
import com.miretor.btl.page.PageLifecycle;
import com.miretor.btl.page.PageObserver;
import com.miretor.btl.page.PageReleasable;
import com.miretor.btl.page.PageResultSink;
import com.miretor.btl.page.PageStarter;
import com.miretor.btl.page.RetryListener;
import com.miretor.btl.page.impl.dialog.DialogDismissListener;
import com.miretor.btl.page.model.PageModel;
import com.miretor.btl.common.ActivityResult;
import com.miretor.stl.mvvm.view.impl.BaseDialogFragment;
import com.miretor.stl.ui.page.PageHost;
import com.miretor.stl.util.ActivityUtils;

public abstract class TempDialogFragment<VM extends TempViewModel> extends BaseDialogFragment<VM>
        implements DialogInterface.OnKeyListener, Dismissible,PageLifecycle,PageCloser,PageHost,PageComponents,RetryListener {

    /**
     * This callback fires once: it is cleared after firing, so whichever runs first, the dialog's
     * dismiss listener or onDestroy, is the only caller.
     */
    private DismissCallback dismissCallback;

    /**
     * Called from onDismiss on every dismissal with the dialog cast to Dialog; unlike
     * dismissCallback it is never cleared.
     */
    private DialogDismissListener dismissListener;

    protected PageStarter pageStarter;
    protected PageObserver pageObserver;
    protected PageInitializer pageInitializer;
    protected PageFinisher pageFinisher;
    protected PageConfig pageConfig;
    protected DialogCallback dialogCallback;
    protected PageReleasable pageReleasable;
    protected PageResultSink resultSink;

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setDismissListener(DialogDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss((Dialog) dialog);
        }
    }

    public void setDialogCallback(DialogCallback callback) {
        this.dialogCallback = callback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is installed only if a dismiss callback is already set at this point; a
        // callback set later fires only from onDestroy.
        if (dismissCallback != null && getDialog() != null) {
            // Setting a listener replaces the one DialogFragment registers on its dialog, so the
            // first step forwards to this fragment's onDismiss to keep that handling and
            // dismissListener running.
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    TempDialogFragment.this.onDismiss(dialogInterface);
                    if (dismissCallback != null) {
                        dismissCallback.onDismissed();
                        dismissCallback = null;
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Does nothing if the fragment is not resumed or the host is finishing, so a dismiss
        // requested while paused is dropped, not deferred.
        if (isResumed() && getActivity() != null && !getActivity().isFinishing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Skips the dismissal when there is no dialog or it is already hidden.
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    @CallSuper
    public void onPageCreate() {
        observeResult();
        // A dialog page shown inside a container has no dialog.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void closePage() {
        ActivityUtils.beforeClose(getActivity());
    }

    private void observeResult(){
        if(viewModel() == null){
            return;
        }
        PageModel model = viewModel().pageModel;
        if(!shouldSkipResult(model)) {
            PageBinder.bind(getContext(),this, viewModel().pageModel,this);
            model.observeResult(this, new Observer<ActivityResult>() {
                @Override
                public void onChanged(@Nullable ActivityResult pageConsumer) {
                    // A dialog fragment has no result of its own, so the result goes to the host
                    // activity; it is dropped when the fragment is detached.
                    if (pageConsumer != null && getActivity() != null){
                        Intent intent = new Intent();
                        if (pageConsumer.getBundle() != null) {
                            intent.putExtras(pageConsumer.getBundle());
                        }
                        getActivity().setResult(pageConsumer.getCode(),intent);
                    }
                    // Only the dialog is dismissed and the host activity keeps running, unlike
                    // TempActivity and TempFragment, which finish the activity.
                    if (getActivity() != null && !getActivity().isFinishing()){
                        dismiss();
                    }
                }
            });
        }
    }

    protected boolean shouldSkipResult(PageModel model) {
        return false;
    }

    protected PageReleasable getCleaner() {
        return null;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release and notifications run after the platform teardown. A dismiss callback still set
        // here, such as when its listener was never installed, fires now and is cleared.
        if (pageReleasable != null) {
            pageReleasable.release();
        }
        if (resultSink != null) {
            resultSink.onPageClosed(getPageTag());
        }
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
            dismissCallback = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key on a cancelable dialog is handled; returning true consumes the event
        // so the dialog's own back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && isCancelable()) {
            if (dialogCallback != null) {
                dialogCallback.onBackPressed(getDialog());
            }
            dismiss();
            return true;
        }
        return false;
    }

    protected void showPage(FragmentActivity activity) {
        // Adds the fragment without a container, using the class's simple name as tag, and skips
        // when the activity is finishing or the fragment is already added. commitAllowingStateLoss
        // avoids an exception after state is saved, but the transaction may then be lost on
        // restore.
        if (!activity.isFinishing() && !isAdded()) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(this, getClass().getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    protected void showPageAs(FragmentActivity activity, String alias) {
        // Works like showPage with a tag chosen by the caller, so two instances of one class can
        // be told apart in the fragment manager.
        if (!activity.isFinishing() && !isAdded()) {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(this, alias);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fired once when the page goes away, from the dialog's dismiss listener or from onDestroy.
     */
    public interface DismissCallback {

        void onDismissed();
    }

    /**
     * Told just before onKey dismisses the dialog on the back key.
     */
    public interface DialogCallback {

        void onBackPressed(Dialog dialog);
    }

}
