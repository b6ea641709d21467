/*
 * Holds string values for an outgoing request, filled in through chained setters that each store
 * one value and return the same builder.
 */
package com.bralavia.component.http.sign

class RequestBuilder {

    /**
     * Each field stays null until its setter is called, and a later call overwrites the earlier
     * value.
     */
    var url: String? = null
    var token: String? = null
    var key: String? = null
    var sign: String? = null
    var timestamp: String? = null

    fun withUrl(u: String): RequestBuilder {
        url = u
        return this
    }

    fun withToken(r: String): RequestBuilder {
        token = r
        return this
    }

    fun withKey(k: String): RequestBuilder {
        key = k
        return this
    }

    fun withSign(s: String): RequestBuilder {
        sign = s
        return this
    }

    fun withTimestamp(ti: String): RequestBuilder {
        timestamp = ti
        return this
    }

    companion object {

        /**
         * Returns a new builder with every field null.
         */
        fun create():RequestBuilder {
            return RequestBuilder()
        }
    }

}
