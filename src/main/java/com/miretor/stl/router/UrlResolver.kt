package com.miretor.stl.router

interface UrlResolver {

    /**
     * Maps one url string to another; the result is never null.
     */
    fun resolve(url: String): String

}
