/*
 * Singleton error callback that writes one fixed debug line and drops the throwable.
 */
package com.hp.ronin.print.ui.activities

import timber.log.Timber

internal object InboxNetworkErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.d("Error on network state changes")
    }
}
