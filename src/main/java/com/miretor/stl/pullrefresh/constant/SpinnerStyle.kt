package com.miretor.stl.pullrefresh.constant

/** How a header moves with the pull: along with the content, fixed behind it, or stretched. */
enum class SpinnerStyle {
    Translate, FixedBehind, Scale
}
