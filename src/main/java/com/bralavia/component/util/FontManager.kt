/*
 * Applies one shared Typeface, loaded from the asset fonts/din-medium.otf, to TextViews or Paints,
 * and wraps a Context with ViewPump. The font is created on the first apply call and cached in the
 * object, so AppContext must have its Application set before then.
 */
package com.bralavia.component.util

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.widget.TextView
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * 设置统一字体
 **/
object FontManager {

        private var typeface:Typeface? = null

        fun applyFont(vararg tvs:TextView){
            // A call with no views returns before the font is loaded.
            if(tvs.isEmpty()){
                return
            }
            tvs.forEach {
                it.typeface = getTypeface()
            }
        }


        fun applyFont(paint: Paint?){
            // A null paint is ignored.
            if(paint == null){
                return
            }
            paint.typeface = getTypeface()
        }




        /**
         * Loaded from assets on first use and cached, so every view shares one Typeface. Needs
         * AppContext.getApplication() set first.
         */
        private fun getTypeface():Typeface?{
            if(typeface == null){
                typeface = Typeface.createFromAsset(AppContext.getContext().assets,"fonts/din-medium.otf")
            }
            return typeface
        }


        /**
         * Returns newBase wrapped by ViewPumpContextWrapper, so views inflated through it pass
         * through ViewPump.
         */
        fun attachBaseContext(newBase: Context): Context {
                return ViewPumpContextWrapper.wrap(newBase)
            }


}
