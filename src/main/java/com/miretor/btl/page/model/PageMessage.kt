/*
 * Carries a page message as either a String or a resource id.
 */
package com.miretor.btl.page.model

class PageMessage {
    /**
     * Left unset when built from a resource id, so reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var message: String
    /**
     * Stays -1 when built from a String.
     */
    var resource: Int = -1
    
    constructor(resource: Int) {
        this.resource = resource
    }
    
    constructor(message: String) {
        this.message = message
    }
}
