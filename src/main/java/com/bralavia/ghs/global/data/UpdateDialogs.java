/*
 * Contract for showing an update prompt on an activity for a given URL.
 */
package com.bralavia.ghs.global.data;

public interface UpdateDialogs {
    void showUpdate(androidx.fragment.app.FragmentActivity activity, String goUrl);
}
