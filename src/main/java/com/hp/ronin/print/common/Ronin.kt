package com.hp.ronin.print.common

import android.webkit.URLUtil

import timber.log.Timber

/**
 * True only when all three values are non-empty and the base URL passes URLUtil.isValidUrl.
 */
fun configValidAuthZ() : Boolean {
    return ((Prod.wanderClientID.isNotEmpty() &&
            Prod.wanderBaseUrl.isNotEmpty() &&
            Prod.authzRegionCookie.isNotEmpty() &&
            URLUtil.isValidUrl(Prod.wanderBaseUrl)))
}
/**
 * Both URLs must be valid, not just non-empty.
 */
fun configValidWander() : Boolean {
    return ((Prod.hpClientID.isNotEmpty() &&
            Prod.hpIDAuthentication.isNotEmpty() &&
            Prod.wanderClientID.isNotEmpty() &&
            Prod.wanderBaseUrl.isNotEmpty() &&
            URLUtil.isValidUrl(Prod.wanderBaseUrl) &&
            URLUtil.isValidUrl(Prod.hpIDAuthentication)))
}

/**
 * Calling this with no arguments clears the fake printer: found becomes false and the value
 * becomes empty.
 */
fun updateFakeLocationPrinter(useFakeLocationPrinter: Boolean = false, fakePrinterUUID: String = "") {
    Ronin.Nsd.FAKE_PRINTER_FOUND = useFakeLocationPrinter
    Ronin.Nsd.FAKE_PRINTER_VALUE = fakePrinterUUID
    if (Timber.treeCount() > 0) {
        Timber.d("Updating Fake Printer Location. Ronin.Nsd.FAKE_PRINTER_FOUND = ${Ronin.Nsd.FAKE_PRINTER_FOUND}, Ronin.Nsd.FAKE_PRINTER_VALUE = ${Ronin.Nsd.FAKE_PRINTER_VALUE}")
    }
}
