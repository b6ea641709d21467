/*
 * Declares a single callback for closing whatever the implementer shows.
 */
package com.miretor.btl.page

interface Dismissible {
    fun dismiss()
}
