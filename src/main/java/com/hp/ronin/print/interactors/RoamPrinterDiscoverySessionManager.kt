/*
 * Turns the stream of users from accountManager into a stream of AndroidPrinter values for the
 * roam print service. Both methods keep only users who are not logged out and have accepted the
 * terms, then fetch each user's printer defaults from printerDefaultsRepo. Each result is wrapped
 * with the resolved client id and status 1. Any error ends the stream as a normal completion, and
 * subscription happens on the io scheduler.
 */
package com.hp.ronin.print.interactors

import com.hp.ronin.print.di.PrintServiceScoped
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level3.ClientProvider
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * Manages the printer discovery session for the roam print service
 */
@PrintServiceScoped
class RoamPrinterDiscoverySessionManager
@Inject
constructor(
    private val accountManager: AccountManager,
    private val printerDefaultsRepo: PrinterDefaultsRepo,
    private val clientProvider: ClientProvider
) {

    /**
     * Start the printer discovery
     */
    fun startPrinterDiscovery(): Observable<AndroidPrinter> {

        // flatMap starts a defaults stream for each user that passes the filter and merges their
        // results. Earlier streams are not cancelled when a new user arrives. Because of
        // onErrorResumeWith, a subscriber sees a failure only as the stream completing.
        return accountManager.getUsersRx()
            .filter { it.isLoggedOut.not() && it.isTermsAccepted }
            .flatMap {
                // Defaults are merged for this user and the plugin's resolved client id.
                printerDefaultsRepo.getMergedPrinterDefaultsRx(
                    user = it,
                    pluginClientId = clientProvider.resolvedClientId
                )
            }
            .map { printerStoreList ->
                AndroidPrinter(
                    printerInstanceId = clientProvider.resolvedClientId,
                    status = 1,
                    printerDefaults = printerStoreList
                )
            }
            .onErrorResumeWith(Observable.empty())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Start tracking printer state
     */
    fun startPrinterStateTracking(printerServiceId: String): Observable<AndroidPrinter> {

        Timber.d("startPrinterStateTracking: $printerServiceId")

        return accountManager.getUsersRx()
            .filter { it.isLoggedOut.not() && it.isTermsAccepted }
            .flatMap {
                // Defaults are looked up by the given print service id and the user's wanderUserId
                // rather than by client id.
                printerDefaultsRepo.getStorePrinterDefaultsByPrintServiceIdRx(
                    printServiceId = printerServiceId,
                    userId = it.wanderUserId
                )
            }
            .map { printerStoreModel ->
                AndroidPrinter(
                    printerInstanceId = clientProvider.resolvedClientId,
                    status = 1,
                    printerDefaults = printerStoreModel
                )
            }
            .onErrorResumeWith(Observable.empty())
            .subscribeOn(Schedulers.io())
    }

    // The value is read from clientProvider on every access, not cached here.
    val clientId: String get() {
        return clientProvider.resolvedClientId
    }

}
