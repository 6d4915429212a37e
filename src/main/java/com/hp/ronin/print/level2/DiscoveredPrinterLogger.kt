package com.hp.ronin.print.level2

import android.annotation.SuppressLint
import com.hp.ronin.print.common.flattenToString
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * An observer of the final evolution of discovered printers which logs them.
 */
@SuppressLint("CheckResult")
internal val discoveredPrinterLogger: Consumer<Printer> = Consumer {
    // Same message as printerLogger, flattened user IDs then printer id, and skipped when no
    // Timber tree is planted.
    if (Timber.treeCount() > 0) {
        Timber.d("got a printer: ${it.userIds.flattenToString()} ::: ${it.id}")
    }
}
