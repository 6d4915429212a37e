package com.hp.ronin.print.level2

import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.WanderPrinterStatus
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A function that's used for recursion since we can call status update attempts multiple times
 * as we try to sort out what status is correct for any given printer.
 */
internal class StatusRetryFunction(
    private val printerManager: PrinterManager,
    private val user: User, private val printer: Printer,
    private val retry: Int
) :
    Function<Long, ObservableSource<out WanderPrinterStatus>> {
    /**
     * The emitted time is ignored; each call asks again with one fewer retry, e.g. retry 3
     * requests status with 2.
     */
    override fun apply(time: Long): ObservableSource<out WanderPrinterStatus> {
        return printerManager.getStatusRx(user, printer, retry - 1)
    }
}
