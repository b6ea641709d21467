/*
 * Supplies the enter and exit animation resources that the router plays when opening the
 * second-floor page.
 */
package com.bralavia.ghs.home.tab;

import com.miretor.stl.router.TransitionAnimation;
import com.bralavia.ghs.home.R;

public class HomeTwoLevelTransition implements TransitionAnimation {
    @Override
    public int getEnterAnim() {
        return R.anim.anim_up_to_bottom;
    }

    @Override
    public int getExitAnim() {
        return R.anim.anim_bottom_to_up;
    }
}
