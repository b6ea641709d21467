package com.miretor.btl.page.impl;

import com.miretor.btl.page.MessageDisplay;
import com.miretor.btl.page.MessageSink;
import com.miretor.btl.page.PageController;
import com.miretor.btl.page.PageListener;
import com.miretor.btl.page.ProgressDisplay;
import com.miretor.btl.page.StatusLayout;
import com.miretor.btl.page.TaskRunner;
import com.miretor.btl.page.ToolbarStyler;

/**
 * Page activity whose parts (PageComponents: controller, dialogs, error page, empty page, messages,
 * title bar, status bar, tasks) are created by the subclass into these fields; the view model's
 * PageModel is shown through them (PageBinder).
 */
public abstract class PageActivity<VM extends TempViewModel> extends TempActivity<VM> {

    protected StatusLayout mStatusLayout;
    protected PageController mPageController;
    protected MessageDisplay mMessageDisplay;
    protected ProgressDisplay mProgressDisplay;
    protected PageListener mPageListener;
    protected MessageSink mMessageSink;
    protected ToolbarStyler mToolbarStyler;
    protected TaskRunner mTaskRunner;

    /** The status bar styler this page applies once it is created. */
    protected ToolbarStyler createToolbarStyler() {
        return getToolbarStyler();
    }
}
