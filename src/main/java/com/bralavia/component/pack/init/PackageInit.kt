package com.bralavia.component.pack.init

import com.eastwood.common.autoinject.IAutoBowArrow

/**
 * The background start-up step for web packages. The program ships and registers no offline web
 * package, so there is nothing to unpack; pages load from their URLs or a given web folder.
 */
class PackageInit : IAutoBowArrow {
    override fun shoot() {
    }
}
