package com.hp.ronin.print.utils

import timber.log.Timber

/**
 * Logging helpers of the app.
 */
object Log {

    /**
     * The tree planted by BaseActivity: passes warnings, errors and assertions to the Android log
     * (with the throwable's stack trace, which Timber already appends to the message) and drops
     * verbose, debug and info messages.
     */
    class ReleaseTree : Timber.Tree() {
        override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= android.util.Log.WARN

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            android.util.Log.println(priority, tag ?: TAG, message)
        }
    }

    private const val TAG = "Roam"
}
