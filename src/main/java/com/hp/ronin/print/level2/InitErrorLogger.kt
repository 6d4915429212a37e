package com.hp.ronin.print.level2

import android.annotation.SuppressLint
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * An observer of the error which may come up during the printer
 * initialization process
 */
@SuppressLint("CheckResult")
internal val initErrorLogger: Consumer<Throwable> =
    Consumer {
        // The throwable is passed along so its stack trace reaches any planted Timber tree.
        if (Timber.treeCount() > 0) {
            Timber.w(it, "initError")
        }
    }
