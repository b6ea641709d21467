/*
 * Dialog page base that runs BaseActivity's page hooks across the fragment lifecycle. onCreate
 * reads the arguments and hands them to the view model. onCreateView builds the root from
 * createContentLayout and getLayoutId with the shared inflater. onViewCreated then runs bindView,
 * initView, observeViewModel, onPageCreate and onContentReady in that order. The root is kept for
 * findViewById and getPageRootView.
 */
package com.miretor.stl.mvvm.view.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miretor.stl.mvvm.impl.BaseViewModel;
import com.miretor.stl.mvvm.impl.MVVMDialogFragment;

/**
 * Dialog page: the hooks of BaseActivity, run for the fragment's arguments; the view is built in
 * onCreateView, the hooks after it in onViewCreated.
 */
public abstract class BaseDialogFragment<VM extends BaseViewModel> extends MVVMDialogFragment<VM> {

    private View pageRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty bundle stands in for missing arguments, so neither readArguments nor the view
        // model gets null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        readArguments(args);
        // Skipped when no view model exists.
        if (viewModel() != null) {
            viewModel().onCreate(args);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog's container only supplies layout params, because the layout is not attached
        // to it. With both defaults (layout 0 and no frame) the result is null and the fragment
        // shows no view.
        pageRootView = BaseActivity.PageViews.inflate(inflater, createContentLayout(), getLayoutId(), container);
        return pageRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs only when onCreateView returned a view, since the fragment framework skips this
        // call for a null view.
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        initView(view, savedInstanceState);
        observeViewModel();
        onPageCreate();
        onContentReady();
    }

    public void readArguments(Bundle args) {
    }

    public int getLayoutId() {
        return 0;
    }

    protected ViewGroup createContentLayout() {
        return null;
    }

    public void bindView(View rootView) {
    }

    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
    }

    public void observeViewModel() {
    }

    public void onPageCreate() {
    }

    public void onContentReady() {
    }

    public View getPageRootView() {
        return pageRootView;
    }

    public <T extends View> T findViewById(int id) {
        // Searches only the page root, so it returns null before onCreateView or when no view was
        // built.
        return pageRootView == null ? null : pageRootView.<T>findViewById(id);
    }

    @Nullable
    public VM getViewModel() {
        return viewModel();
    }

    public VM requireViewModel() {
        // Throws instead of returning null, for callers that need the model.
        if (viewModel() == null) {
            throw new IllegalStateException(getClass().getName() + " has no view model");
        }
        return viewModel();
    }
}
