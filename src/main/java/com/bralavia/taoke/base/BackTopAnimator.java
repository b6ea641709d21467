package com.bralavia.taoke.base;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Shows and hides a list's back-to-top button with the button's own scale animation.
 */
public class BackTopAnimator {

    public static void show(FloatingActionButton button) {
        if (button != null) {
            button.show();
        }
    }

    public static void hide(FloatingActionButton button) {
        if (button != null) {
            button.hide();
        }
    }
}
