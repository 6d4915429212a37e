/*
 * Turns Android default-network callbacks into a shared stream of true/false connectivity states.
 * When the default network becomes available or is lost, it requests a network with internet
 * capability using networkCallback. A validated network emits true, and a loss with no validated
 * network within a second emits false. The requestingNetwork flag and networkLostJob are shared by
 * both callbacks, which keeps at most one request and one countdown open. Callers call
 * registerDefaultNetworkCallback before any state flows and unregisterDefaultNetworkCallback to
 * tear everything down.
 */
package com.hp.ronin.print.common

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.hp.ronin.print.di.ApplicationScoped

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

@ApplicationScoped
class NetworkConnectivityHelper @Inject constructor(private val connectivityManager: ConnectivityManager) {

    /**
     * One-second countdown started by onLost; cancelling it before it ends means false is not
     * emitted.
     */
    var networkLostJob: Job? = null

    /**
     * True while networkCallback is registered through requestNetwork; each path that unregisters
     * it clears the flag so the next event can request again.
     */
    var requestingNetwork = false

    private var networkStateEmitter: ObservableEmitter<Boolean>? = null

    /**
     * share() starts the upstream once for all subscribers, so the emitter is captured only when
     * the first subscriber arrives; values pushed before that meet a null emitter and are dropped.
     */
    private val networkStateObservable: Observable<Boolean> = Observable.create { emitter: ObservableEmitter<Boolean> -> networkStateEmitter = emitter }.share()
    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // Example: default network lost, so a request and countdown start; a validated network
            // reported after 400 ms cancels the countdown and emits true, and subscribers never
            // see false.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (Timber.treeCount() > 0) {
                    Timber.d("onCapabilitiesChanged(): networkCapabilities includes TRUSTED")
                }
                networkLostJob?.cancel()
                // Unregistering after the first validated network makes each request one-shot.
                connectivityManager.unregisterNetworkCallback(this)
                requestingNetwork = false
                networkStateEmitter?.onNext(true)
            }
        }
    }

    private val defaultNetworkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Skips a second request while one is still open, for example after onLost has already
            // requested.
            if (!requestingNetwork) {
                requestingNetwork = true
                val request: NetworkRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build()
                connectivityManager.requestNetwork(request, networkCallback)
                if (Timber.treeCount() > 0) {
                    Timber.d("onAvailable(): requestingNetwork = $requestingNetwork")
                }
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // A request left over from onAvailable (no pending false) is released so the loss is
            // handled.
            if (requestingNetwork && networkLostJob?.isActive != true) {
                connectivityManager.unregisterNetworkCallback(networkCallback)
                requestingNetwork = false
            }
            if (!requestingNetwork) {
                requestingNetwork = true
                val request: NetworkRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build()
                connectivityManager.requestNetwork(request, networkCallback)
                // Emit false unless a validated network shows up within a second
                networkLostJob = CoroutineScope(Dispatchers.IO).launch {
                    if (Timber.treeCount() > 0) {
                        Timber.d("networkLostJob(): waiting for 1 second to emit false")
                    }
                    delay(1000)
                    connectivityManager.unregisterNetworkCallback(networkCallback)
                    requestingNetwork = false
                    networkStateEmitter?.onNext(false)
                }
                if (Timber.treeCount() > 0) {
                    Timber.d("onLost(): requestingNetwork = $requestingNetwork")
                }
            }
        }
    }

    fun registerDefaultNetworkCallback() {
        connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback)
    }

    fun unregisterDefaultNetworkCallback() {
        // Cancelled first so the countdown cannot emit false or unregister after teardown.
        networkLostJob?.cancel()
        if (requestingNetwork) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
        connectivityManager.unregisterNetworkCallback(defaultNetworkCallback)
        requestingNetwork = false
    }

    fun observeDefaultNetworkStateChanges(): Observable<Boolean> {
        // subscribeOn only moves the subscription itself; onNext runs on whichever callback or
        // coroutine thread calls it.
        return networkStateObservable.subscribeOn(Schedulers.io())
    }

    fun isNetworkConnected(): Boolean {
        // A null active network yields null capabilities and so false; only internet capability is
        // checked here, not validation.
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }
}
