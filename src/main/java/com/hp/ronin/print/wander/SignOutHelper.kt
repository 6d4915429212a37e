/*
 * Signs out a user by delegating to the injected SignOutManager and subscribing the returned
 * Completable on the IO scheduler. Field injection is deferred until the first signOutInternal
 * call, goes through Injector's helper component and is guarded by isInitialized, so each instance
 * is injected once. The companion's signOut builds a fresh instance on every call, so each call
 * injects again. signOutBlocking subscribes to that Completable, observes on the Android main
 * thread and only logs completion or the error message.
 */
package com.hp.ronin.print.wander

import com.hp.ronin.print.di.HelperModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.SignOutManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

/**
 * Internal use only
 */
class SignOutHelper @Inject constructor() {
    /**
     * Filled by initInjector; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var signOutManager: SignOutManager
    /**
     * Set after injection so later calls on the same instance skip building another component.
     */
    private var isInitialized = false

    private fun initInjector() {
        if (!isInitialized) {
            Injector.get().newHelperComponent(HelperModule()).inject(this)

            isInitialized = true
        }
    }

    internal fun signOutInternal(clientUserKey: String): Completable {
        initInjector()
        if (Timber.treeCount() > 0) {
            Timber.d("Singout manager.signOut")
        }
        return signOutManager.signOut(clientUserKey).subscribeOn(Schedulers.io())
    }

    companion object {
        internal fun signOut(clientUserKey: String): Completable {
            val signOutHelper = SignOutHelper()
            return signOutHelper.signOutInternal(clientUserKey)
        }

        internal fun signOutBlocking(clientUserKey: String) {
            if (Timber.treeCount() > 0) {
                Timber.d("Inside signOutBlocking")
            }

            // Returns as soon as the subscription is made, without waiting for sign-out to finish.
            signOut(clientUserKey).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (Timber.treeCount() > 0) {
                            Timber.d("InitAccountsInSynchronized: signOut for user that is not logged in: $clientUserKey")
                        }
                    }, {
                        if (Timber.treeCount() > 0) {
                            Timber.d("Error = ${it.message}")
                        }
                    }
                )
        }
    }
}
