/*
 * Backs the inbox screen by forwarding configuration flags from the Roam config provider and
 * exposing the logged-in user stream and sign-out and delete actions. It also decides whether the
 * manage-printers and add-file buttons are shown and resets the background scheduler. Each Rx call
 * here is moved onto the io scheduler with subscribeOn, so callers choose only where the results
 * are observed.
 */
package com.hp.ronin.print.presenters

import android.content.Intent
import android.content.pm.PackageManager
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.TokenType
import com.hp.ronin.print.di.RoamVisibility
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.SignOutManager
import com.hp.ronin.print.level2.UserData
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * @property configProvider is the configuration provided by the client of Roam
 */
class InboxPresenter @Inject constructor(private val roamConfigProvider: RoamConfigProvider,
                                         private val signOutManager: SignOutManager,
                                         private val accountManager: AccountManager,
                                         private val uiRunning: RoamVisibility,
                                         private val scheduler: Scheduler,
                                         private val configProvider: RoamConfigProvider) {
    var printer: Printer? = null

    /**
     * The getter builds a new stream on each access, so every read subscribes afresh.
     */
    val usersRx: Observable<UserData>
        get() = accountManager.getLoggedInUsersRx()
                .subscribeOn(Schedulers.io())

    fun roamSdkProvidesLogin(): Boolean {
        return roamConfigProvider.roamSdkWillProvideLoginExperience()
    }

    fun getPrimaryNavigationBackButtonTitle(): String {
        return roamConfigProvider.roamPrimaryNavigationBackButtonTitle()
    }

    /**
     * Sign-out uses only clientUserKey; the admin flag is logged but does not change what happens.
     */
    fun logout(user: UserData): Completable {
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "logout ${user.clientUserKey}, isAdmin: ${user.isAdmin}")
        }
        return signOutManager.signOut(user.clientUserKey)
                .subscribeOn(Schedulers.io())
    }

    fun deleteUserRx(user: UserData): Completable = signOutManager.deleteUserRx(user.clientUserKey)
                .subscribeOn(Schedulers.io())

    fun showAbout(): Boolean {
        return roamConfigProvider.roamShowsAboutInfo()
    }

    fun showMultipleAccounts(): Boolean = roamConfigProvider.roamAllowsMultipleAccounts()

    fun showBackButton(): Boolean {
        return roamConfigProvider.roamShowsBackButtons()
    }

    /**
     * Checks whether any user is an admin or the token type is [TokenType.AUTHZ_TOKEN].
     *
     * @return boolean that tells if the manage printers button should be shown
     */
    fun shouldShowManagePrintersButton(): Single<Boolean> =
            accountManager.getUsersRx()
                    .any { it.isAdmin || Ronin.tokenType == TokenType.AUTHZ_TOKEN }
                    .subscribeOn(Schedulers.io())

    /**
     * This always sends false before the requested value, so a true request starts from a cleared
     * schedule and a false request reaches the scheduler twice.
     */
    fun scheduleJob(start: Boolean) {
        // reset the schedule before applying the requested one
        scheduler.scheduleJob(false)
        scheduler.scheduleJob(start)
    }

    fun shouldShowAddFileButton(packageManager: PackageManager?): Boolean {
        // Returns false when the package manager is null, when no add-file intent is configured,
        // or when no installed activity resolves the intent.
        return packageManager?.let { getAddFileIntent()?.resolveActivity(it) != null } ?: false
    }

    fun getAddFileIntent(): Intent? {
        // This reads from configProvider, the second RoamConfigProvider parameter, rather than the
        // roamConfigProvider that the other flag methods use.
        return configProvider.roamAddFileIntent
    }
}
