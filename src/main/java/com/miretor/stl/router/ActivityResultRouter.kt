/*
 * Lets a FragmentActivity start an activity for a result and get that result in a callback, by
 * routing the request through a fragment with no UI that is added to it. startActivityForResult2
 * finds or adds that fragment on the main thread. The fragment records the callback under its
 * request code and starts the activity. When onActivityResult arrives, the fragment takes the
 * callback out, merges the original intent's extras with the result data, and calls onResult.
 * Callbacks cannot be put in a Bundle, so while state is saved they wait in CallbacksStore, keyed
 * by the fragment's hashCode.
 */
package com.miretor.stl.router

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.collection.ArrayMap
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object ActivityResultRouter {

    /**
     * A fixed tag, so that each activity finds and reuses a single fragment instead of adding a
     * new one on every call.
     */
    private const val FRAGMENT_TAG = "OnActivityResultInnerFragment"

    private object CallbacksStore {
        /**
         * A map for the whole process, from a fragment's hashCode to its pending callbacks. It
         * exists only in memory, so it lasts through a configuration change but not through the
         * death of the process.
         */
        internal var callbacks: ArrayMap<Int, SparseArrayCompat<ActivityResultCallback<FragmentActivity>>> =
            ArrayMap()
    }

    @JvmStatic
    fun <T : FragmentActivity> startActivityForResult2(activity: T, intent: Intent, requestCode: Int,
                               callback: ActivityResultCallback<T>) {
        // Fragment transactions must run on the main thread. A call from another thread is posted
        // there, so it returns before the activity is started.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadHandler(Looper.getMainLooper()).post { getOrCreateFragment(activity).startForResult(intent, requestCode, callback) }
        } else {
            getOrCreateFragment(activity).startForResult(intent, requestCode, callback)
        }
    }

    private fun getOrCreateFragment(activity: FragmentActivity): ActivityResultFragment {
        var fragment: ActivityResultFragment? = activity.supportFragmentManager
            .findFragmentByTag(FRAGMENT_TAG) as ActivityResultFragment?
        if (fragment == null) {
            fragment = ActivityResultFragment()
            val supportFragmentManager = activity.supportFragmentManager
            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state. executePendingTransactions then attaches it right away, before
            // startForResult is called on it.
            supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        }
        return fragment
    }

    private class MainThreadHandler(looper: Looper) : Handler(looper)
    class ActivityResultFragment : androidx.fragment.app.Fragment() {
        private var params: Bundle? = null
        private var callbacks: SparseArrayCompat<ActivityResultCallback<FragmentActivity>> =
            SparseArrayCompat(1)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A retained fragment keeps its callbacks field through a configuration change. The
            // store handles the case where a new instance is created.
            retainInstance = true
            if (null != savedInstanceState) {
                params = savedInstanceState.getBundle("params")
                // getInt gives 0 when the key is absent. Removing key 0 then normally gives null,
                // and the empty callback map is kept.
                val callbacksKey = savedInstanceState.getInt("callbacksKey")
                val callbacks: SparseArrayCompat<ActivityResultCallback<FragmentActivity>>? =
                       CallbacksStore.callbacks.remove(callbacksKey)
                if (callbacks != null) {
                    this.callbacks = callbacks
                }
            }
        }

        fun startForResult(intent: Intent, requestCode: Int, callback: ActivityResultCallback<*>?) {
            // Each call overwrites params, so when several requests are pending only the extras of
            // the most recent intent are merged back.
            params = intent.extras
            if (null != callback) {
                // A second request with the same requestCode replaces the earlier callback. With a
                // null callback, the activity still starts but its result is ignored.
                callbacks.put(
                                requestCode,
                                callback as ActivityResultCallback<FragmentActivity>
                            )
            }
            startActivityForResult(intent, requestCode)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val callback: ActivityResultCallback<FragmentActivity>? = callbacks.get(requestCode)
            if (callback != null) {
                // The callback is removed before it is called, so each one fires at most once.
                callbacks.remove(requestCode)
                val intent = Intent()
                // Original extras go in first and result data second, so result keys win. For
                // example, if the request had id=1 and the result has id=2, the callback sees
                // id=2.
                if (params != null) {
                    intent.putExtras(params ?: Bundle())
                }
                if (data != null) {
                    intent.putExtras(data)
                }
                val activity = activity
                // If the fragment is no longer attached, the result is dropped, and its callback
                // has already been removed.
                if (activity != null) {
                    callback.onResult(activity, requestCode, resultCode, intent)
                }
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            // The key is this instance's hashCode. A retained instance returns as the same object,
            // so onStart can later clear the entry under the same key.
            outState.putInt("callbacksKey", hashCode())
            CallbacksStore.callbacks.put(hashCode(), callbacks)
           if(null!=params) { outState.putBundle("params", params!!) }
            super.onSaveInstanceState(outState)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onStart() {
            super.onStart()
            // Once the fragment has started again, its own field holds the callbacks, so the
            // parked copy is discarded. A recreated instance has already taken its copy in
            // onCreate, which runs before onStart.
            CallbacksStore.callbacks.remove(hashCode())
        }

        override fun onDestroy() {
            // A finishing activity will never restore this fragment, so its parked callbacks are
            // removed rather than left in the map.
            if (activity?.isFinishing == true) {
                CallbacksStore.callbacks.remove(hashCode())
            }
            super.onDestroy()
        }
    }
}
