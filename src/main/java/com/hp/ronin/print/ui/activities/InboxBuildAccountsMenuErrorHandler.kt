/*
 * On an accounts-menu error, removes the accounts item from the menu, if there is one, and
 * disposes the held subscription.
 */
package com.hp.ronin.print.ui.activities

import android.view.Menu
import com.hp.ronin.print.R
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class InboxBuildAccountsMenuErrorHandler(private val menu: Menu?, private val disposable: Ref.ObjectRef<Disposable>) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.d("auth not being displayed")
        menu?.removeItem(R.id.accounts)
        // The element is read when the error arrives, not at construction, so a subscription
        // stored afterwards is still disposed; null is skipped.
        disposable.element?.dispose()
    }
}
