// Stand-in for com.ehang.stl.permissions (see Action): a request waiting on its rationale.
package com.ehang.stl.permissions;

public interface RequestExecutor {
    /** Asks the system for the permissions. */
    void execute();

    /** Drops the request: neither callback runs. */
    void cancel();
}
