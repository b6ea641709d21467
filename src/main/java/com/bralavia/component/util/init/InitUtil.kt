package com.bralavia.component.util.init

import com.eastwood.common.autoinject.IAutoBowArrow
import io.github.inflationx.viewpump.ViewPump

/**
 * Installs the inflation interceptor that gives price and Latin text the DIN font.
 */
class InitUtil : IAutoBowArrow {
    override fun shoot() {
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(PriceTextInterceptor())
                .build()
        )
    }
}
