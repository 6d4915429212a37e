/*
 * Adds each signed-in user to a caller-owned mutable set and, when a logging tree is planted, logs
 * the user's clientUserKey.
 */
package com.hp.ronin.print.level3

import com.hp.ronin.print.wander.data.User
import timber.log.Timber

internal class CollectSignedInUser(
    private val loggedInUsers: MutableSet<User>,
) : Function1<User, kotlin.Unit> {
    override fun invoke(user: User) {
        loggedInUsers.add(user)
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "User = ${user.clientUserKey}")
        }
    }
}
