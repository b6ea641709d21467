/*
 * Holds one key/value pair, set by chaining setKey and setValue or in one call through of; Signer
 * builds these from request maps.
 */
package com.bralavia.component.http.sign

class Param {

    var key: String? = null
        private set
    var value: Any? = null
        private set

    fun setKey(key: String): Param {
        this.key = key
        return this
    }


    fun setValue(value: Any?): Param {
        this.value = value
        return this
    }


    companion object {

        fun of(key: String, o: Any?): Param {
            return Param().setKey(key).setValue(o)
        }

    }

}
