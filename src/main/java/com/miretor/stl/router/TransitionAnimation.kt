package com.miretor.stl.router

/**
 * Animation resources applied when a route's activity opens.
 */
interface TransitionAnimation {
    val enterAnim: Int
    val exitAnim: Int
}
