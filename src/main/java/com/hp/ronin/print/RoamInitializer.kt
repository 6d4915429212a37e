/*
 * Starts SDK setup when the process starts, from a content provider that serves no data. onCreate
 * sets up dependency injection, then starts a background thread that opens secure storage and
 * copies any stored base URL, client, region and printer values into the shared Prod and Ronin
 * settings. If the resulting base URL isn't a valid URL, that thread falls back to a default.
 * onCreate also installs a global RxJava error handler and registers a Wi-Fi callback that
 * schedules an NSD scan whenever Wi-Fi becomes available, skipping the single immediate call made
 * for a network that is already connected.
 */
package com.hp.ronin.print

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.webkit.URLUtil
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.services.JobSchedulerHelper
import hp.secure.storage.SecureStorage
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import timber.log.Timber

/**
 * Content Providers on Android are created **before** [Application.onCreate] is called. We are
 * using this to initialize libraries that needs to be present when they create their Content
 * Providers.
 */
internal class RoamInitializer : ContentProvider() {

    /**
     * Stays null until the initializer thread creates it, and readSdkConfig reads nothing while it
     * is null.
     */
    private var secureStorage: SecureStorage? = null
    /**
     * The Wi-Fi callback uses this to schedule the NSD scan and reads the field on each call.
     */
    var jobSchedulerHelper = JobSchedulerHelper()
    /**
     * When true, the next onAvailable call is swallowed and the flag is cleared.
     * listenNetworkChange sets it from whether a Wi-Fi network is already connected.
     */
    var ignoreWifiCheck = true

    /**
     * Each of the four keys overwrites its shared setting only when storage returns a non-null
     * string, so a missing key or missing storage leaves the earlier value in place. Every log
     * call is guarded by treeCount, so no message string is built when no Timber tree is planted.
     */
    private fun readSdkConfig()
    {
        if (Timber.treeCount() > 0) {
            Timber.d("Read Sdk Config")
        }

        // wanderBaseUrl
        val wanderBaseURL = secureStorage?.get("WANDER_BASE_URL")?.string
        if (wanderBaseURL != null) {
            Prod.wanderBaseUrl = wanderBaseURL
            if (Timber.treeCount() > 0)
                Timber.d("Read Prod.wanderBaseUrl = ${Prod.wanderBaseUrl}")
        } else {
            if (Timber.treeCount() > 0)
                Timber.d("secureStorage has no value for Prod.wanderBaseUrl, returned null")
        }

        // wanderClientID
        val wanderClientID = secureStorage?.get("WANDER_CLIENT_ID")?.string
        if (wanderClientID != null) {
            Prod.wanderClientID = wanderClientID
            if (Timber.treeCount() > 0)
                Timber.d("Read Prod.wanderClientID = ${Prod.wanderClientID}")
        } else {
            if (Timber.treeCount() > 0)
                Timber.d("secureStorage has no value for Prod.wanderClientID, returned null")
        }

        // authzRegionCookie
        val authzRegionCookie = secureStorage?.get("AUTHZ_REGION")?.string
        if (authzRegionCookie != null) {
            Prod.authzRegionCookie = authzRegionCookie
            if (Timber.treeCount() > 0)
                Timber.d("Read Prod.authzRegionCookie = ${Prod.authzRegionCookie}")
        } else {
            if (Timber.treeCount() > 0)
                Timber.d("secureStorage has no value for Prod.authzRegionCookie, returned null")
        }

        // releasePrinterID
        val releasePrinterID = secureStorage?.get("RELEASE_PRINTER_ID")?.string
        if (releasePrinterID != null) {
            Ronin.releasePrinterID = releasePrinterID
            if (Timber.treeCount() > 0)
                Timber.d("Read Ronin.releasePrinterID = ${Ronin.releasePrinterID}")
        } else {
            if (Timber.treeCount() > 0)
                Timber.d("secureStorage has no value for Ronin.releasePrinterID, returned null")
        }

    }

    /**
     * The values logged here are the ones in place before secure storage is read, because that
     * read happens later on another thread.
     */
    override fun onCreate(): Boolean {

        if (Timber.treeCount() > 0) {
            Timber.d("onCreate()")
        }

        // listenNetworkChange overwrites this once it reaches the connectivity service.
        ignoreWifiCheck = true;

        if (Timber.treeCount() > 0)
            Timber.d("Roam initializer")

        if (Timber.treeCount() > 0)
            Timber.d("Updating Roam Initialization Settings:")

        if (Timber.treeCount() > 0)
            Timber.d("Prod.WanderBaseURL = ${Prod.wanderBaseUrl}")

        if (Timber.treeCount() > 0)
            Timber.d("Prod.WanderClientID = ${Prod.wanderClientID}")

        if (Timber.treeCount() > 0)
            Timber.d("Prod.hpClientID = ${Prod.hpClientID}")

        if (Timber.treeCount() > 0)
            Timber.d("Prod.hpIDAuthentication = ${Prod.hpIDAuthentication}")

        if (Timber.treeCount() > 0)
            Timber.d("Prod.authzRegionCookie = ${Prod.authzRegionCookie}")

        // context is nullable on a ContentProvider, and when it is null injection is not
        // initialized here.
        context?.apply {
            Injector.initialize(applicationContext as Application)
        }

        // This runs off the calling thread, so onCreate returns without waiting for storage to
        // open. Priority 0 leaves the default priority, because Kotlin's thread helper sets only
        // priorities above zero, and as a non-daemon thread it keeps the JVM alive until it
        // finishes.
        kotlin.concurrent.thread(start=true, isDaemon=false, contextClassLoader = null, name = "SECURE_STORAGE_INITIALIZER", priority = 0) {

            if (secureStorage == null) {
                if (Timber.treeCount() > 0) {
                    Timber.d("Creating secureStorage object")
                }
                context?.apply {
                    secureStorage = SecureStorage(this,
                        getString(R.string.hpr_roam_secure_storage_preference_file),
                        getString(R.string.hpr_roam_secure_storage_keystore_alias))
                }
            }

            // This runs even if storage couldn't be created, in which case every lookup yields
            // null and no setting changes.
            readSdkConfig()

            // The check comes after the overrides, so a valid stored URL is kept, while an invalid
            // one, or a missing one with no valid prior value, is replaced by the built-in
            // default.
            if (!URLUtil.isValidUrl(Prod.wanderBaseUrl))
            {
                if (Timber.treeCount() > 0) {
                    Timber.d("wanderBaseURL was empty. setting it to default = https://api.print-vendor.example")
                }
                Prod.wanderBaseUrl = "https://api.print-vendor.example";
            }
        }

        // Receives errors RxJava cannot deliver to a subscriber, for every stream in the process
        // from this point on.
        RxJavaPlugins.setErrorHandler { thr ->

            if (Timber.treeCount() > 0) {
                Timber.e("RxJavaPlugins.setErrorHandler")
            }

            // An OnErrorNotImplementedException is unwrapped to its cause, which may be null. For
            // example, a subscribe without an error callback that fails with an IOException is
            // handled as that IOException.
            var mainThrowable: Throwable? = thr
            if (mainThrowable is OnErrorNotImplementedException) {
                mainThrowable = mainThrowable.cause
            }
            if (Timber.treeCount() > 0) {
                Timber.d("Error mainThrowable = $mainThrowable")
            }

            // An UndeliverableException with no cause falls through to the warning log below.
            if (mainThrowable is UndeliverableException) {
                // Undeliverable exceptions that carry a cause are ignored
                val cause: Throwable? = mainThrowable.cause
                if (cause != null) {
                    val exep = cause as? Exception ?: return@setErrorHandler
                    return@setErrorHandler
                }
            } else if (mainThrowable !is Exception && mainThrowable != null) {
                val currentThread = Thread.currentThread()
                currentThread.uncaughtExceptionHandler?.uncaughtException(currentThread, mainThrowable)
                return@setErrorHandler
            }

            // Ordinary exceptions are only logged as warnings and otherwise dropped, and a null
            // throwable logs as the text null.
            if (Timber.treeCount() > 0) {
                Timber.w(mainThrowable, mainThrowable.toString())
            }
        }

        if (Timber.treeCount() > 0) {
            Timber.d("calling listenNetworkChange")
        }
        listenNetworkChange()

        return true
    }

    /**
     * Failures to get the service or to register the callback are caught and only logged, so
     * onCreate still returns true.
     */
    private fun listenNetworkChange() {
        context?.apply {

            try {
                val connectivityManager: ConnectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // Only a Wi-Fi network already connected gets the immediate onAvailable call.
                ignoreWifiCheck = connectivityManager.allNetworks.any { n ->
                    connectivityManager.getNetworkCapabilities(n)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                }

                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                    object :
                        ConnectivityManager.NetworkCallback() {
                        // Called for each Wi-Fi network that becomes available. The flag check
                        // drops just the first call after registration when Wi-Fi was already up.
                        override fun onAvailable(network: Network) {

                            if (ignoreWifiCheck != true) {

                                if (Timber.treeCount() > 0) {
                                    Timber.d("Network Available, connected to WIFI !!!!!")
                                }

                                // this@apply is the provider's Context, which is passed on to the
                                // scheduler.
                                jobSchedulerHelper.scheduleNsdScan(this@apply)
                            } else {
                                ignoreWifiCheck = false;
                            }
                        }

                        // Losing the network is only logged.
                        override fun onLost(network: Network) {

                            if (Timber.treeCount() > 0) {
                                Timber.d("Network Lost")
                            }
                        }
                    })
            } catch (e: java.lang.SecurityException) {
                if (Timber.treeCount() > 0) {
                    Timber.e("We have JavaSecurityException. exception error = ${e.message}")
                }
            } catch (e: RuntimeException) {
                if (Timber.treeCount() > 0) {
                    Timber.e("We have RuntimeException. exception error = ${e.message}")
                }
            } catch (e: Exception) {
                if (Timber.treeCount() > 0) {
                    Timber.e("We have an unknown Exception. exception error = ${e.message}")
                }
            }
        }
    }

    /**
     * The provider exists for its onCreate hook, so each data operation returns zero or null.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
