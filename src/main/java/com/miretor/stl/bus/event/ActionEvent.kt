/*
 * Event carrying a string action and optional params; after the no-argument constructor, reading
 * action throws until it is assigned.
 */
package com.miretor.stl.bus.event

open class ActionEvent {

    lateinit var action: String

    var params: Any? = null

    constructor() : super()

    constructor(action: String) {
        this.action = action
    }

    constructor(action: String, params: Any) {
        this.action = action
        this.params = params
    }
}
