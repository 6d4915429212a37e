package com.hp.ronin.print.level3

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Open so subclasses can supply a token; this base never requests an update.
 */
open class RoamUpdateProvider(@Suppress("unused") private val contextRef: WeakReference<Context?>) {

    /***
     * @return the session token to update to, or an empty string when no update is needed.
     */
    open fun updateToken(): String =
        ""
}
