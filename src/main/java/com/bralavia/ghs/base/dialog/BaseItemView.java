/*
 * Abstract base for a view that fills itself from one data object of type P through bind and
 * returns a view the caller can add or chain; listener setup defaults to doing nothing.
 */
package com.bralavia.ghs.base.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miretor.stl.ui.layout.BaseLinearLayout;

public abstract class BaseItemView<P> extends BaseLinearLayout {
    /**
     * Subclasses may return null to signal that nothing was bound, as CourseItemView does for null
     * data, so callers should check the result.
     */
    public abstract BaseItemView bind(P data);

    @Override
    public void initListeners(View rootView) {

    }

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
