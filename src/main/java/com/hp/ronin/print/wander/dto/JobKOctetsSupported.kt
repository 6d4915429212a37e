package com.hp.ronin.print.wander.dto

/**
 * The job size range, in kilo-octets, a printer accepts ([PrinterCapabilities.jobKOctetsSupported]). The app reads none of its fields, so none are mapped.
 */
class JobKOctetsSupported
