/*
 * Returns the given throwable unchanged after logging its message, so it can sit inside an
 * error-mapping chain.
 */
package com.hp.ronin.print.level3

import timber.log.Timber

internal object LogUploadErrorPassThrough : Function1<Throwable, Throwable> {
    override fun invoke(e: Throwable) = e.also {
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "Error = ${e.message}")
        }
    }
}
