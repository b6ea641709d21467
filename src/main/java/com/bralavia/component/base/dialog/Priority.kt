package com.bralavia.component.base.dialog

/**
 * Dialog queue priorities, lowest first: the queue shows the highest waiting one, and ENFORCE
 * pre-empts whatever is showing.
 */
enum class Priority {
    LOWEST,
    DEFAULT,
    ENFORCE
}
