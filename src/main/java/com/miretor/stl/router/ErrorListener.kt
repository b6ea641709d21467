/*
 * Takes a url string together with an exception raised for it.
 */
package com.miretor.stl.router

interface ErrorListener {

    fun onError(url: String,exception: Exception)

}
