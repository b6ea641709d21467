/*
 * Exposes a result code and a request code as read-only values.
 */
package com.miretor.stl.router

interface CodeProvider {

    val resultCode: Int
    val requestCode: Int

}
