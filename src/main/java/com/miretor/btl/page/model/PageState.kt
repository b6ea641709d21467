/*
 * Holds a page state's int type and whether that state is shown.
 */
package com.miretor.btl.page.model

class PageState {
    var type: Int = 0
    var show: Boolean = false

    constructor(type: Int, show: Boolean) {
        this.type = type
        this.show = show
    }

    /**
     * type keeps its default of 0, which equals TYPE_LOADING.
     */
    constructor(show: Boolean) {
        this.show = show
    }

    companion object {
        const val TYPE_LOADING = 0;
        const val TYPE_ERROR = 1;
        const val TYPE_EMPTY = 2;
    }
}
