// Stand-in for com.ehang.stl.permissions (see Action): shows why permissions are asked for, then
// continues (executor.execute()) or drops (executor.cancel()) the request.
package com.ehang.stl.permissions;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
