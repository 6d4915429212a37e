package com.hp.ronin.print.level2

import com.hp.ronin.print.common.PrinterRevokedThrowable
import com.hp.ronin.print.wander.dto.WanderPrinterStatus
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A mapper for failed attempts to access printer status which decides whether to convert them to
 * printer status or treat them as revocation errors.
 */
internal class PollingErrorStatusMapper(private val printer: Printer) :
    Function<Throwable, ObservableSource<WanderPrinterStatus>> {
    override fun apply(throwable: Throwable): ObservableSource<WanderPrinterStatus> {
        // A revocation passes through as an error so downstream can remove the printer; any other
        // failure becomes a ROAM_ERROR status for this printer.
        if (throwable is PrinterRevokedThrowable) {
            return Observable.error(throwable)
        }
        return Observable.just(
            WanderPrinterStatus.getStatus(
                printer.id,
                "ROAM_ERROR"
            )
        )
    }
}
