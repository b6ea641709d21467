/*
 * Fragment base that creates its view model in onCreate from the subclass's first type argument.
 * The model is scoped to this fragment through ViewModelProvider and observes the fragment's
 * lifecycle. If the type is missing or creation throws, the exception is swallowed and viewModel()
 * returns null.
 */
package com.miretor.stl.mvvm.impl;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.miretor.stl.mvvm.IViewModel;
import com.miretor.stl.mvvm.ViewModelHost;

public abstract class MVVMFragment<VM extends BaseViewModel> extends Fragment implements ViewModelHost {

    private VM viewModelInstance;

    @Override
    public IViewModel getModel() {
        return viewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }

    protected void initViewModel() {
        try {
            Class<VM> clazz = (Class<VM>) GenericTypeResolver.getTypeArgument(this, 0);
            if (clazz != null){
                viewModelInstance =  new ViewModelProvider(this).get(clazz);
                getLifecycle().addObserver(viewModelInstance);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public VM viewModel() {
        return viewModelInstance;
    }
}
