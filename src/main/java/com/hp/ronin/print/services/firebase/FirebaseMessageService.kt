/*
 * Relays Firebase Cloud Messaging callbacks to the Roam SDK. Each incoming message and each
 * refreshed token is handed to RoamController.level2Bridge along with this service as the Context,
 * with only a debug log added here.
 */
package com.hp.ronin.print.services.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.hp.ronin.print.level3.RoamController
import timber.log.Timber

class FirebaseMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (Timber.treeCount() > 0) {
            // Only the message id is logged, not the payload.
            val s = "Roam SDK received new Firebase remoteMessage. remoteMessage = " + remoteMessage.messageId
            Timber.d(null as Throwable?, s)
        }
        RoamController.level2Bridge.handleFirebaseMessage(this, remoteMessage)
    }

    override fun onNewToken(token: String) {
        if (Timber.treeCount() > 0) {
            val s = "Roam SDK received new firebase token."
            Timber.d(null as Throwable?, s)
        }
        RoamController.level2Bridge.handleFirebaseTokenUpdate(this, token)
    }
}
