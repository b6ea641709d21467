/*
 * When shoot is called, it adds CollectionRouter to ActivityTracker's router index; the annotation
 * tags the class with the target addRouterIndex.
 */
package com.bralavia.ghs.collection.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.collection.CollectionRouter

@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {
    override fun shoot() {
        ActivityTracker.addRouterIndex(CollectionRouter::class.java)
    }
}
