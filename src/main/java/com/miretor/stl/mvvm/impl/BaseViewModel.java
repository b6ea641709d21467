package com.miretor.stl.mvvm.impl;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import com.miretor.stl.mvvm.IViewModel;

/**
 * Base of every page view model: created by the page from its type argument, observes the page's
 * lifecycle, and receives the page's arguments once in onCreate.
 */
public class BaseViewModel extends ViewModel implements IViewModel {

    private Bundle arguments = new Bundle();

    @Override
    public void onCreate(Bundle args) {
        if (args != null) {
            arguments = args;
        }
        onCreate();
    }

    /**
     * Called once after the page hands over its arguments.
     */
    public void onCreate() {
    }

    public Bundle getArgs() {
        return arguments;
    }

    @Override
    public Object[] getArguments() {
        Object[] values = new Object[arguments.size()];
        int i = 0;
        for (String key : arguments.keySet()) {
            values[i++] = arguments.get(key);
        }
        return values;
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putAll(arguments);
    }

    @Override
    public void restoreState(Bundle args) {
        if (args != null) {
            arguments.putAll(args);
        }
    }

    @Override
    public void clear() {
        onCleared();
    }
}
