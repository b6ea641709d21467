package com.bralavia.component.web;

import com.miretor.stl.web.webcontainer.WebContainer;
import com.miretor.stl.web.webcontainer.widget.LfWebView;

/**
 * The web page as the JS handlers see it: its activity, its WebView and its pull-to-refresh.
 */
public interface BizWebViewCallback<T extends LfWebView> extends WebContainer<T> {

    void setPullEnabled(boolean enable);

    void setRefreshEnabled(boolean enable);
}
