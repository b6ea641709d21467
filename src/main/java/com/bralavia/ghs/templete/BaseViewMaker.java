/*
 * Gives ViewMaker implementations the activity passed at construction and a lazily created no-op
 * click listener. It also supplies empty lifecycle and bind methods for subclasses to override.
 */
package com.bralavia.ghs.templete;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/*构建ViewHolder并渲染子View*/
public abstract class BaseViewMaker<M extends TemplateItem, VH extends BaseViewHolder> implements ViewMaker<M, VH> {

    private View.OnClickListener clickListener;
    /**
     * Never returns null: when no listener was set, or null was set, a do-nothing listener is
     * created and kept.
     */
    public View.OnClickListener getClickListener() {
        if (this.clickListener == null) {
            this.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
        }
        return this.clickListener;
    }
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public BaseViewMaker(FragmentActivity activity) {
        this.activity = activity;
    }

    private FragmentActivity activity;

    public FragmentActivity getActivity() {
        return this.activity;
    }

    /**
     * The same object as getActivity, typed as Context.
     */
    protected Context getContext() {
        return this.activity;
    }

    @Override
    public void onAttach(FragmentActivity activity) {
    }

    @Override
    public void onDetach(FragmentActivity activity) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void bind(VH holder, M item) {

    }
}
