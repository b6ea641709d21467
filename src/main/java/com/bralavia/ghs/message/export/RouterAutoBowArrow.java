/*
 * Adds MessagePage to ActivityTracker's router index inside shoot(), which the annotation binds to
 * the "addRouterIndex" target.
 */
package com.bralavia.ghs.message.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.message.MessagePage;

@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(MessagePage.class);
    }
}
