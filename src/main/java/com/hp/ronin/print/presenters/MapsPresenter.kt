/*
 * On each resume, runs the base resume, clears firstEntry and cancels non-persistent notifications
 * through notificationWrapper.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.services.NotificationWrapper
import com.hp.ronin.print.ui.activities.PresenterBase
import javax.inject.Inject

class MapsPresenter @Inject constructor(
    private val notificationWrapper: NotificationWrapper
) : PresenterBase() {

    private var firstEntry = true

    override fun resumed() {
        super.resumed()
        firstEntry = false
        notificationWrapper.cancelNonPersistentNotifications()
    }
}
