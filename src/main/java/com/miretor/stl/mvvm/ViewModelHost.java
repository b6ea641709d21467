package com.miretor.stl.mvvm;

/**
 * A page that holds a view model.
 */
public interface ViewModelHost {

    IViewModel getModel();
}
