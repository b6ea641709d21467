// Stand-in for Anko's textColor property (org.jetbrains.anko, not served): the text colour of a
// TextView, read and written through the view's own methods.
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
