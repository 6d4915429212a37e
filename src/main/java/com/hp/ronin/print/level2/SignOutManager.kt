/*
 * Signs out every user found for a client user key, and clears shared app state once no signed-in
 * user is left. Both signOut and deleteUserRx resolve users through getUserRx and then run
 * signOutUserRx for each one. deleteUserRx first deletes the user remotely and passes false, which
 * keeps the push registration. The sign-out steps are chained with andThen, so a failing step
 * skips everything after it.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.services.NotificationWrapper
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class SignOutManager @Inject constructor(private val accountManager: AccountManager,
                                         private val printerManager: PrinterManager,
                                         private val jobManager: JobManager,
                                         private val printerDefaultsRepo: PrinterDefaultsRepo,
                                         private val scheduler: Scheduler,
                                         private val permissionHelper: PermissionHelper,
                                         private val notificationWrapper: NotificationWrapper) {
    fun signOut(clientUserKey: String): Completable {
        Timber.d("SignOutManager.signOut Clientuser=$clientUserKey")
        return getUserRx(clientUserKey).flatMapCompletable {
            signOutUserRx(it)
        }
    }

    fun deleteUserRx(clientUserKey: String): Completable = getUserRx(clientUserKey)
        .flatMapCompletable {
            it.wanderService.deleteUser(it.wanderUserId)
                .andThen(signOutUserRx(it, false))
        }

    /**
     * toList waits for getUsersRx to complete before any user is processed. An empty result makes
     * signOut complete without doing any work.
     */
    private fun getUserRx(clientUserKey: String): Observable<User> {
        Timber.d("Signout Manager. getUsersRx clientUserKey = $clientUserKey")
        return accountManager.getUsersRx(clientUserKey).toList()
            .flatMapObservable {
                Observable.fromIterable(it)
            }
    }

    /**
     * Cleanup runs last so that the signed-in count it reads already excludes this user.
     */
    private fun signOutUserRx(user: User, removeFbRegistration: Boolean = true): Completable {
        Timber.d("Signoutmanager.signOutUserRX. user = $user")
        return accountManager.signOutUserRx(user.clientUserKey, removeFbRegistration)
            .andThen(printerManager.signOut(user.wanderUserId, user.accountId))
            .andThen(jobManager.signOut(user.wanderUserId))
            .andThen(printerDefaultsRepo.removeUser(user.wanderUserId))
            .andThen(cleanup())
    }

    private fun cleanup(): Completable {
        return accountManager.getSignedInUserCount()
            .flatMapCompletable {
                // While other users remain signed in, the shared permissions, channels, scheduler
                // and tables are left alone.
                if(it>0) Completable.complete()
                else {
                    // These three calls run as soon as the count arrives, inside the lambda. Only
                    // nukeAllTables is returned as the Completable that the chain waits on.
                    permissionHelper.resetPermissionsOnLogout()
                    notificationWrapper.resetNotificationChannelsState()
                    scheduler.scheduleJob(false)
                    printerDefaultsRepo.nukeAllTables()
                }
            }
    }
}
