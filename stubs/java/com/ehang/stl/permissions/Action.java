// Stand-in for the com.ehang.stl.permissions library (an AndPermission-style runtime permission API,
// not served), written from the app's calls: the result callback.
package com.ehang.stl.permissions;

public interface Action<T> {
    void onAction(T data);
}
