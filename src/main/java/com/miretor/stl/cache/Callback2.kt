/*
 * Single-method callback that receives an async cache result, which may be null.
 */
package com.miretor.stl.cache

interface Callback2<T> {
	fun onResult(result: T?)
}
