/*
 * View model contract: a lifecycle observer with Bundle state saving and restoring, creation,
 * clearing and arguments.
 */
package com.miretor.stl.mvvm;

import androidx.lifecycle.LifecycleObserver;
import android.os.Bundle;

public interface IViewModel extends LifecycleObserver {

    void restoreState(Bundle args);
    void saveState(Bundle bundle);

    void onCreate(Bundle args);

    void clear();

    Object[] getArguments();

}
