/*
 * Holds the router's settings, which ActivityTracker reads: the application used as context when
 * no activity is at hand, a resolver that may rewrite each link before lookup, a listener told of
 * each routing failure, and a code provider. Each Builder setter stores one value and returns the
 * builder for chaining.
 */
package com.miretor.stl.router

import android.app.Application

/**
 * Settings of the router, handed to ActivityTracker.init.
 */
class Router private constructor(builder: Builder) {

    val application: Application? = builder.application
    val urlResolver: UrlResolver? = builder.urlResolver
    val errorListener: ErrorListener? = builder.errorListener

    /**
     * Its request and result codes are the default enter and exit animations of routes that name
     * no Transition.
     */
    val codeProvider: CodeProvider? = builder.codeProvider

    class Builder {
        internal var application: Application? = null
        internal var urlResolver: UrlResolver? = null
        internal var errorListener: ErrorListener? = null
        internal var codeProvider: CodeProvider? = null

        fun setApplication(application: Application): Builder {
            this.application = application
            return this
        }

        fun setUrlResolver(urlResolver: UrlResolver): Builder {
            this.urlResolver = urlResolver
            return this
        }

        fun setErrorListener(errorListener: ErrorListener): Builder {
            this.errorListener = errorListener
            return this
        }

        fun setCodeProvider(codeProvider: CodeProvider): Builder {
            this.codeProvider = codeProvider
            return this
        }

        /**
         * Copies the four values into read-only fields; any left unset stay null.
         */
        fun build(): Router = Router(this)
    }
}
