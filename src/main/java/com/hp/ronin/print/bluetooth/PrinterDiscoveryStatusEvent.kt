/*
 * Discovery status event with a type and an optional error or scan result; each instance gets a
 * random uuid and distance Double.MAX_VALUE.
 */
package com.hp.ronin.print.bluetooth

import com.polidea.rxandroidble2.scan.ScanResult
import java.util.UUID

data class PrinterDiscoveryStatusEvent(val eventType: String,
                                       val throwable: Throwable? = null,
                                       val scanResult: ScanResult? = null) : PrinterEvent(UUID.randomUUID().toString(), Double.MAX_VALUE)
