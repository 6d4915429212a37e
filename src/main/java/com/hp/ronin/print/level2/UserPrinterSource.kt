package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A mapper that we use to convert a signed-in user into an observable of printers
 */
internal class UserPrinterSourceProvider(private val printerManager: PrinterManager) :
    Function<User, ObservableSource<List<Printer>>> {
    /**
     * Yields the server printer list only for a user with both an account ID and an access token;
     * otherwise an empty source (RxJava sources may not be null).
     */
    override fun apply(user: User): ObservableSource<List<Printer>> {
        return if (user.accountId != null && user.accessToken != null) {
            printerManager.printerRepo.getAllPrintersFromServerRx(null)
        } else Observable.empty()
    }
}
