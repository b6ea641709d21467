package com.bralavia.view.adapter

import android.widget.BaseAdapter

/**
 * BaseAdapter already supplies notifyDataSetChanged and isEmpty for DataSet.
 */
abstract class CollectionAdapter<T> : BaseAdapter(), DataSet<T> {

    /**
     * Always override this method with public visibility when
     * you implement this interface.
     */
    abstract override fun addAll(collection: Collection<T>?)

    /**
     * Always override this method with public visibility when
     * you implement this interface.
     */
    abstract override fun clear()
}
