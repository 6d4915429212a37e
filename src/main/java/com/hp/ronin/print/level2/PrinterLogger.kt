package com.hp.ronin.print.level2

import android.annotation.SuppressLint
import com.hp.ronin.print.common.flattenToString
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Observes a printer coming in and logs it to our Timber Logs
 */
@SuppressLint("CheckResult")
internal val printerLogger: Consumer<Printer> =
    Consumer {
        // Skips building the message when no Timber tree is planted, since it would go nowhere.
        if (Timber.treeCount() > 0) {
            Timber.d("got a printer: ${it.userIds.flattenToString()} ::: ${it.id}")
        }
    }
