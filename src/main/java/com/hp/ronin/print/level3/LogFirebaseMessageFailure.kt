/*
 * Stateless singleton that logs a failed incoming Firebase message as a warning, with the
 * throwable attached, when a tree is planted.
 */
package com.hp.ronin.print.level3

import timber.log.Timber

internal object LogFirebaseMessageFailure : Function1<Throwable, kotlin.Unit> {
    override fun invoke(e: Throwable) {
        if (Timber.treeCount() > 0) {
            Timber.w(e, "SDK Received Firebase message failed")
        }
    }
}
