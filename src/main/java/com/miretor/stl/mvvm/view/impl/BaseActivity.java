package com.miretor.stl.mvvm.view.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.mvvm.impl.BaseViewModel;
import com.miretor.stl.mvvm.impl.MVVMActivity;

/**
 * Page activity: builds its view from the hooks below, in this order, once per onCreate:
 * configureWindow, readArguments (the intent's extras, also handed to the view model),
 * createContentLayout + getLayoutId, bindView, initView, observeViewModel, onPageCreate,
 * onContentReady.
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends MVVMActivity<VM> {

    private View pageRootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        configureWindow();
        super.onCreate(savedInstanceState);
        Bundle args = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        readArguments(args);
        if (viewModel() != null) {
            viewModel().onCreate(args);
        }
        pageRootView = PageViews.inflate(getLayoutInflater(), createContentLayout(), getLayoutId(), null);
        if (pageRootView != null) {
            setContentView(pageRootView);
            bindView(pageRootView);
            initView(pageRootView, savedInstanceState);
        }
        observeViewModel();
        onPageCreate();
        onContentReady();
    }

    /** Window flags and features, before the content is set. */
    protected void configureWindow() {
    }

    /** The page's arguments: the intent's extras, never null. */
    public void readArguments(Bundle args) {
    }

    /** The page's layout, inflated into createContentLayout() when that gives a container. */
    public int getLayoutId() {
        return 0;
    }

    /**
     * A frame around the page's layout: returns the container (inside an inflated frame) that
     * receives getLayoutId(); the frame's root becomes the page root. Null: the layout is the root.
     */
    protected ViewGroup createContentLayout() {
        return null;
    }

    public void bindView(View rootView) {
    }

    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
    }

    public void observeViewModel() {
    }

    /** After the view and the view model are bound. */
    public void onPageCreate() {
    }

    /** Last step of onCreate. */
    public void onContentReady() {
    }

    public View getPageRootView() {
        return pageRootView;
    }

    public FragmentActivity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Nullable
    public VM getViewModel() {
        return viewModel();
    }

    public VM requireViewModel() {
        if (viewModel() == null) {
            throw new IllegalStateException(getClass().getName() + " has no view model");
        }
        return viewModel();
    }

    /** Builds a page's root view from its frame container and layout. */
    static final class PageViews {

        static View inflate(android.view.LayoutInflater inflater, @Nullable ViewGroup container, int layoutId, @Nullable ViewGroup parent) {
            View content = layoutId != 0 ? inflater.inflate(layoutId, container != null ? container : parent, false) : null;
            if (container == null) {
                return content;
            }
            if (content != null) {
                container.addView(content);
            }
            View root = container;
            ViewParent p = root.getParent();
            while (p instanceof View) {
                root = (View) p;
                p = p.getParent();
            }
            return root;
        }
    }
}
