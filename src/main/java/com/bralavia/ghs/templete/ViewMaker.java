/*
 * The contract TemplateAdapter uses per view type: create a holder, bind an item into it, and
 * receive activity attach, detach and destroy callbacks.
 */
package com.bralavia.ghs.templete;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

public interface ViewMaker<M extends TemplateItem, VH extends BaseViewHolder> {
    VH createViewHolder(ViewGroup parent);

    void onAttach(FragmentActivity activity);

    void bind(VH holder, M item);

    void onDestroy();

    void onDetach(FragmentActivity activity);
}
