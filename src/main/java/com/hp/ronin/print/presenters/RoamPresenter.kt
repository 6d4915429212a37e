/*
 * Drives the onboarding and sign-in flow. Permission callbacks record that a prompt was shown and
 * emit a fixed step string, splashResumedRx turns login status into a splash outcome, and account
 * methods delegate to AccountManager and SignOutHelper. loginWithDataString parses a redirect
 * fragment into token and state, then signs in on the IO scheduler.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.R
import com.hp.ronin.print.common.PermissionHelper
import com.hp.ronin.print.common.UIThrowable
import com.hp.ronin.print.di.RoamVisibility
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.ui.activities.PresenterBase
import com.hp.ronin.print.wander.SignOutHelper

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.UUID

import javax.inject.Inject

import timber.log.Timber

/**
 * presenter for roam
 */
@Suppress("RedundantUnitExpression")
class RoamPresenter @Inject constructor(
    private val roamConfigProvider: RoamConfigProvider,
    private val permissionHelper: PermissionHelper,
    private val roamBusiness: RoamBusiness,
    private val accountManager: AccountManager,
    private val uiRunning: RoamVisibility) : PresenterBase() {

    /**
     * Skip and granted variants record the same asked flag and differ only in the emitted string;
     * the flag is set at call time, before any subscription.
     */
    fun locationPermissionSkipRx() : Observable<String> {
        permissionHelper.askedPermission()
        return Observable.just("PERMISSION_SKIP")
    }
    fun locationPermissionGrantedRx() : Observable<String> {
        permissionHelper.askedPermission()
        return Observable.just("PERMISSION_COMPLETE")
    }
    fun notificationPermissionSkipRx() : Observable<String> {
        permissionHelper.askedNotificationPermission()
        return Observable.just("NOTIFICATION_PERMISSION_SKIP")
    }
    fun notificationPermissionGrantedRx() : Observable<String> {
        permissionHelper.askedNotificationPermission()
        return Observable.just("NOTIFICATION_PERMISSION_COMPLETE")
    }
    fun blePermissionSkipRx() : Observable<String> {
        permissionHelper.askedBluetoothONPermission()
        return Observable.just("BLUETOOTH_ON_SKIP")
    }
    fun blePermissionGrantedRx() : Observable<String> {
        permissionHelper.askedBluetoothONPermission()
        return Observable.just("BLUETOOTH_ON_COMPLETE")
    }
    fun nearbyDevicesPermissionSkipRx() : Observable<String> {
        permissionHelper.askedNearbyDevicesPermission()
        return Observable.just("NEARBY_DEVICES_PERMISSION_SKIP")
    }
    fun nearbyDevicesPermissionGrantedRx() : Observable<String> {
        permissionHelper.askedNearbyDevicesPermission()
        return Observable.just("NEARBY_DEVICES_PERMISSION_COMPLETE")
    }


    fun splashResumedRx() : Single<String> {
        // Maps true to SPLASH_COMPLETE_SUCCESS and false to SPLASH_COMPLETE_NOT_LOGGED_IN; refresh
        // errors pass through unchanged.
        return roamBusiness.getLoginStatusRx().map {
            Timber.d("splashResumedRx: $it")
            if (it) "SPLASH_COMPLETE_SUCCESS" else "SPLASH_COMPLETE_NOT_LOGGED_IN"
        }
    }
    fun acceptTermsRx() : Completable {
        return accountManager.acceptTermsRx()
    }

    /**
     * logout all users
     */
    fun signOutUsers() : Completable {
        // Signs out each user emitted; completes once all sign-outs complete, errors if any fails,
        // and completes at once when there are no users.
        return accountManager.getUsersRx().flatMapCompletable {
            SignOutHelper.signOut(it.clientUserKey)
        }
    }

    /**
     * see if there are any users left logged in
     */
    fun isEmptyUsers() : Single<Boolean> {
        // Emits true only when getLoggedInUsersRx finishes without emitting a user.
        return accountManager.getLoggedInUsersRx().isEmpty
    }

    /**
     * reads the access token and state from the fragment of the given string and signs in with them
     */
    fun loginWithDataString(dataString : String): Completable {
        return Single.create<Pair<String, String>> { emitter ->
            Timber.d("intentData received")
            // Only the text after the first '#' is read: "cb#access_token=abc&state=xyz" yields
            // params "access_token=abc&state=xyz".
            val split = dataString.split("#")
            if (split.size > 1) {
                val params = split[1]
                val paramsMap = params.split("&")
                    .map {
                        // limit = 2 keeps '=' inside values, so "state=a=b" maps to "a=b"; a key
                        // without '=' maps to ""; toMap keeps the last duplicate.
                        val split = it.split("=", limit = 2)
                        val pair = Pair(split[0], split.getOrElse(1) { "" })
                        pair
                    }.toMap()
                if (paramsMap.containsKey("access_token")) {
                        val token = paramsMap["access_token"] ?: ""
                        // A missing state becomes a random UUID; the example emits ("abc", "xyz").
                        val state = paramsMap["state"] ?: UUID.randomUUID().toString()
                        Timber.d("state = $state")
                        Timber.d("Emitter on success")
                        emitter.onSuccess(Pair(token, state))
                } else {
                        Timber.e("no id_token")
                        // Either failure path errors the Single, so flatMapCompletable never
                        // attempts a sign-in.
                        emitter.tryOnError(UIThrowable(R.string.hpr_login_error, "no token"))
                    }
            } else {
                Timber.e("cannot get params part of response")
                emitter.tryOnError(UIThrowable(R.string.hpr_login_error, "error getting token from $dataString"))
            }

        }.flatMapCompletable {
            Timber.d("Signing in accountManager.signInUserRx.it.second = ${it.second}")

            // State is passed first, then token: signInUserRx("xyz", "abc") for the example.
            accountManager.signInUserRx(
                it.second,
                it.first
            ).subscribeOn(Schedulers.io())

        }
    }

    fun showBackButton() = roamConfigProvider.roamShowsBackButtons()

}
