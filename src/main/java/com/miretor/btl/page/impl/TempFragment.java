/*
 * Base fragment for pages driven by a PageModel. When the page is created it binds the page and
 * watches the model's result. A result is copied into the host activity, and then that activity
 * finishes, so a result closes the whole screen rather than only the fragment. The root view takes
 * every touch, and onDestroy sends the page tag to the result sink. getActivityViewModel reaches
 * the host's view model when the host is an MVVMActivity.
 */
package com.miretor.btl.page.impl;

import androidx.lifecycle.Observer;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.miretor.btl.page.PageCloser;
import com.miretor.btl.page.PageComponents;
import com.miretor.btl.page.PageConfig;
import com.miretor.btl.page.PageFinisher;
import com.miretor.btl.page.PageInitializer;
import com.miretor.btl.page.PageLifecycle;
import com.miretor.btl.page.PageLoader;
import com.miretor.btl.page.PageObserver;
import com.miretor.btl.page.PageResultSink;
import com.miretor.btl.page.PageStarter;
import com.miretor.btl.page.RetryListener;
import com.miretor.btl.page.model.PageModel;
import com.miretor.btl.common.ActivityResult;
import com.miretor.stl.mvvm.impl.BaseViewModel;
import com.miretor.stl.mvvm.impl.MVVMActivity;
import com.miretor.stl.mvvm.view.impl.BaseFragment;
import com.miretor.stl.ui.page.PageHost;
import com.miretor.stl.util.ActivityUtils;

public abstract class TempFragment<VM extends TempViewModel> extends BaseFragment<VM>
        implements PageLifecycle,PageCloser,PageHost,PageComponents,RetryListener {

    protected PageLoader pageRouter;
    protected PageStarter pageStarter;
    protected PageObserver pageObserver;
    protected PageInitializer pageInitializer;
    protected PageFinisher pageFinisher;
    protected PageConfig pageConfig;
    protected PageResultSink resultSink;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consume all touches on the root view
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true stops touches on empty areas of this page from reaching views
                // laid out beneath it.
                return true;
            }
        });
    }

    @Override
    @CallSuper
    public void onPageCreate() {
        observeResult();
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
        // Null when the view model type could not be resolved, and the page then skips binding and
        // result handling.
        if(viewModel() == null){
            return;
        }
        PageModel model = viewModel().pageModel;
        if(!shouldSkipResult(model)) {
            PageBinder.bind(getContext(),this, viewModel().pageModel,this);
            model.observeResult(this, new Observer<ActivityResult>() {
                @Override
                public void onChanged(@Nullable ActivityResult pageConsumer) {
                    // A result is dropped when the fragment is detached, since there is no
                    // activity to receive it or to finish.
                    if (pageConsumer != null && getActivity() != null){
                        Intent intent = new Intent();
                        if (pageConsumer.getBundle() != null) {
                            intent.putExtras(pageConsumer.getBundle());
                        }
                        getActivity().setResult(pageConsumer.getCode(),intent);
                    }
                    if (getActivity() != null && !getActivity().isFinishing()){
                        // Finishes the host activity, not just this fragment.
                        getActivity().finish();
                    }
                }
            });
        }
    }

    protected boolean shouldSkipResult(PageModel model) {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sink is notified on every onDestroy, without checking why the fragment is being
        // destroyed.
        if (resultSink != null) {
            resultSink.onPageClosed(getPageTag());
        }
    }


    /** The host activity's view model, when the host is an MVVMActivity. */
    @Nullable
    public <T extends BaseViewModel> T getActivityViewModel() {
        if (getActivity() instanceof MVVMActivity) {
            // The cast is unchecked: the caller chooses T, and a mismatch shows up only as a
            // ClassCastException where the result is assigned.
            return ((MVVMActivity<T>) getActivity()).viewModel();
        }
        return null;
    }
}
