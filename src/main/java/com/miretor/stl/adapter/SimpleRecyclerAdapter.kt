/*
 * Fixes the recycler holder type to ViewHolderHelper, leaving layouts, view types and binding
 * abstract.
 */
package com.miretor.stl.adapter

import android.content.Context

abstract class SimpleRecyclerAdapter<T> : BaseRecyclerAdapter<T, ViewHolderHelper> {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, data: List<T>?) : super(context, data)
}
