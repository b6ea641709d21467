/*
 * Base activity for pages whose view model holds a PageModel. When the page is created it binds
 * the page through PageBinder and watches the model's result. A result is copied into the activity
 * result, and then the activity finishes. finish() runs closePage, then the platform finish, then
 * notifies the result sink and releases resources.
 */
package com.miretor.btl.page.impl;

import androidx.lifecycle.Observer;
import android.app.Activity;
import android.content.Intent;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.miretor.btl.page.PageCloser;
import com.miretor.btl.page.PageComponents;
import com.miretor.btl.page.PageConfig;
import com.miretor.btl.page.PageFinisher;
import com.miretor.btl.page.PageInitializer;
import com.miretor.btl.page.PageLifecycle;
import com.miretor.btl.page.PageLoader;
import com.miretor.btl.page.PageObserver;
import com.miretor.btl.page.PageReleasable;
import com.miretor.btl.page.PageResultSink;
import com.miretor.btl.page.PageStarter;
import com.miretor.btl.page.RetryListener;
import com.miretor.btl.page.model.PageModel;
import com.miretor.btl.common.ActivityResult;
import com.miretor.stl.mvvm.view.impl.BaseActivity;
import com.miretor.stl.ui.page.PageHost;
import com.miretor.stl.util.ActivityUtils;

public abstract class TempActivity<VM extends TempViewModel> extends BaseActivity<VM>
        implements PageLifecycle,PageCloser,PageHost,PageComponents,RetryListener {

    protected PageLoader pageRouter;
    protected PageStarter pageStarter;
    protected PageObserver pageObserver;
    protected PageInitializer pageInitializer;
    protected PageFinisher pageFinisher;
    protected PageConfig pageConfig;
    protected PageReleasable pageReleasable;
    protected PageResultSink resultSink;

    @Override
    @CallSuper
    public void onPageCreate() {
        observeResult();
    }

    public PageModel pageModel(){
        // When no view model was created this returns a new PageModel that is not stored anywhere,
        // so callers never get null, but nothing else sees changes made to it.
        return viewModel() == null? new PageModel():viewModel().getPageModel();
    }

    private void observeResult(){
        // viewModel() is null when the view model type could not be resolved at creation, and the
        // page then runs without binding or result handling.
        if(viewModel() == null){
            return;
        }
        PageModel model = viewModel().pageModel;
        // A subclass returning true keeps the page from binding and from closing itself when a
        // result arrives.
        if(!shouldSkipResult(model)) {
            PageBinder.bind(getContext(),this, viewModel().pageModel, this);
            model.observeResult(this, new Observer<ActivityResult>() {
                @Override
                public void onChanged(@Nullable ActivityResult pageResult) {
                    // A null result still finishes the page, just without a result code or extras.
                    if (pageResult != null){
                       Intent intent = new Intent();
                       if (pageResult.getBundle() != null) {
                           intent.putExtras(pageResult.getBundle());
                       }
                       setResult(pageResult.getCode(),intent);
                    }
                    // Skips finish() when the activity is already finishing, because finish()
                    // below also runs the close and release steps.
                    if (!isFinishing()){
                       finish();
                    }
                }
            });
        }
    }

    protected boolean shouldSkipResult(PageModel model) {
        return false;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void closePage() {
        ActivityUtils.beforeClose(this);
    }

    @Override
    public void finish() {
        // The order is the close hook, the platform finish, then the sink and release; an override
        // that skips super loses all three.
        closePage();
        super.finish();
        if (resultSink != null) {
            resultSink.onPageClosed(getPageTag());
        }
        if (pageReleasable!= null) {
            pageReleasable.release();
        }
    }

}
