/*
 * Refreshes login through AccountManager and reports the result as a Single<Boolean>, subscribed
 * on the IO scheduler.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level2.AccountManager

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

/**
 * helper class for Roam visible stuff
 */
@ApplicationScoped
class RoamBusiness @Inject constructor (val accountManager: AccountManager) {

    fun getLoginStatusRx() : Single<Boolean> {
        Timber.d("getLoginStatusRx started")
        // subscribeOn moves the refresh off the caller's thread, so a UI-thread caller is not
        // blocked.
        return accountManager.updateLoginRx().subscribeOn(Schedulers.io())
    }
}
