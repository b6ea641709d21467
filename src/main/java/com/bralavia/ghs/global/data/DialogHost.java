/*
 * Contract for showing a dialog on a FragmentActivity, with two flags the caller passes for
 * dismissal and cancelling.
 */
package com.bralavia.ghs.global.data;

public interface DialogHost {
    void show(androidx.fragment.app.FragmentActivity activity, boolean needDismiss, boolean isCancelable);
}
