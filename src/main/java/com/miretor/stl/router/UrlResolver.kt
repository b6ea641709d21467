package com.miretor.stl.router

interface UrlResolver {

    /**
     * Maps one url string to another; null keeps the url as it was.
     */
    fun resolve(url: String): String?

}
