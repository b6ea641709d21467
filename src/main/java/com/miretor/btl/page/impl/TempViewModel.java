package com.miretor.btl.page.impl;

import com.miretor.btl.page.TaskRunner;
import com.miretor.btl.page.model.PageModel;
import com.miretor.stl.mvvm.impl.BaseViewModel;

/**
 * View model of the page templates: talks to its page only through pageModel (toasts, loading,
 * dialogs, errors, result), which the page binds in onPageCreate.
 */
public abstract class TempViewModel extends BaseViewModel {

    public final PageModel pageModel = new PageModel();

    protected TaskRunner mTaskRunner;

    public PageModel getPageModel() {
        return pageModel;
    }

    /** The page model, seen as the page's message host (BizCallback and the view models use it). */
    public PageModel getMessageHost() {
        return pageModel;
    }

    /** Runs this view model's tasks; subclasses create it. */
    public TaskRunner getTaskRunner() {
        return mTaskRunner;
    }

    /** Name of this view model's task group. */
    public String getOwner() {
        return getClass().getName() + hashCode();
    }
}
