package com.hp.ronin.print.wander.dto

/**
 * The copies range a printer supports ([PrinterCapabilities.copiesSupported]). The app reads none of its fields, so none are mapped.
 */
class CopiesSupported
