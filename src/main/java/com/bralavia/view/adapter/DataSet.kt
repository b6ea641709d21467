/*
 * Minimal contract for adapters holding a collection they can fill, clear, size and refresh.
 */
package com.bralavia.view.adapter

interface DataSet<T> {

    fun addAll(collection: Collection<T>?)

    fun getSize(): Int

    fun clear()

    fun notifyDataSetChanged()

    fun isEmpty(): Boolean

}
