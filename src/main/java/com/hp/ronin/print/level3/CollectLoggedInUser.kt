/*
 * Adds the user to a shared set and then ends the given Completable with an error whose message
 * depends on whether the user's clientUserKey matches the expected one.
 */
package com.hp.ronin.print.level3

import com.hp.ronin.print.wander.data.User
import io.reactivex.rxjava3.core.CompletableEmitter
import timber.log.Timber

internal class CollectLoggedInUser(
    private val loggedInUsers: MutableSet<User>,
    private val clientUserKey: String,
    private val comp: CompletableEmitter
) : Function1<User, kotlin.Unit> {
    override fun invoke(user: User) {
        loggedInUsers.add(user)
        if (loggedInUsers.size > 0) {
            // A differing key yields maxUsersLoggedIn, and a matching key yields
            // userPreviouslyLoggedIn.
            if (user.clientUserKey != clientUserKey)
                comp.onError(Throwable("maxUsersLoggedIn"))
            else
                comp.onError(Throwable("userPreviouslyLoggedIn"))
        }
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "User = ${user.clientUserKey}")
        }
    }
}
