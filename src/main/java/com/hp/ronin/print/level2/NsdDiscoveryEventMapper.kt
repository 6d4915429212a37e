/*
 * Wraps a possibly null NSD-found printer in a discovery event and logs its id; null yields an
 * event holding null.
 */
package com.hp.ronin.print.level2

import timber.log.Timber

internal object NsdDiscoveryEventMapper : (Printer?) -> PrinterDiscoveryEvent {
    override fun invoke(printer: Printer?): PrinterDiscoveryEvent {
        Timber.d("Sent printerDiscoveryEvent for printer ${printer?.id}")
        return PrinterDiscoveryEvent(printer)
    }
}
