/*
 * Activity base that creates its view model from the subclass's first type argument in onCreate.
 * The model is scoped to this activity through ViewModelProvider, so the same instance survives
 * configuration changes, and it is registered as a lifecycle observer. Any creation failure is
 * swallowed, and viewModel() then returns null.
 */
package com.miretor.stl.mvvm.impl;

import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.miretor.stl.mvvm.IViewModel;
import com.miretor.stl.mvvm.ViewModelHost;

public abstract class MVVMActivity<VM extends BaseViewModel> extends AppCompatActivity implements ViewModelHost {

    private VM viewModelInstance;

    @Override
    public IViewModel getModel() {
        return viewModel();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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
