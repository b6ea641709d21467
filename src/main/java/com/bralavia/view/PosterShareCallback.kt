/*
 * Empty share listener that inherits all of its behaviour from DefaultShareListener.
 */
package com.bralavia.view

import com.bralavia.component.umeng.share.callback.DefaultShareListener

internal class PosterShareCallback : DefaultShareListener()
