/*
 * A single unit of work that returns a value or throws any Exception.
 */
package com.miretor.stl.task

interface Computation<T> {
    @Throws(Exception::class)
    fun compute(): T
}
