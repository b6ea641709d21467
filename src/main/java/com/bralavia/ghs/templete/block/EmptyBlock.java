/*
 * Supplies a holder that only inflates template_empty. It extends BaseViewMaker and defines no
 * bind of its own, so any binding it gets comes from the base class.
 */
package com.bralavia.ghs.templete.block;

import android.view.ViewGroup;

import com.bralavia.ghs.base.R;
import com.bralavia.ghs.templete.BaseViewHolder;
import com.bralavia.ghs.templete.BaseViewMaker;

public class EmptyBlock extends BaseViewMaker {
    public static class EmptyHolder extends BaseViewHolder {
        public EmptyHolder(ViewGroup parent) {
            super(parent, R.layout.template_empty);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public EmptyBlock(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }

    public EmptyHolder createHolder(ViewGroup parent) {
        return new EmptyHolder(parent);
    }
}
