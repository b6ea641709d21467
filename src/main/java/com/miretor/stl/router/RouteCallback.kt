package com.miretor.stl.router

/**
 * Base of ActivityResultCallback; onFailure receives the exception behind the failure.
 */
interface RouteCallback {
    /**
     * success call back
     */
    fun onSuccess()

    /**
     * fail call back
     */
    fun onFailure(exception: Exception)
}
