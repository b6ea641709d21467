/*
 * Base holder for template rows; release is an empty hook that TemplateAdapter calls when the
 * holder is recycled.
 */
package com.bralavia.ghs.templete;

import android.view.ViewGroup;

import com.bralavia.view.adapter.RecyclerViewHolder;

/*ViewHolder基类*/
public class BaseViewHolder extends RecyclerViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(parent, layoutRes);
    }

    public BaseViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * ViewHolder被回收时调用
     */
    public void release() {

    }

}
