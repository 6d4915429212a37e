/*
 * Sink for reporting discovery exceptions and NsdEvent printer events.
 */
package com.hp.ronin.print.location

import com.hp.ronin.print.bluetooth.NsdEvent

interface INsdEmitter {
	fun emitError(e: Exception)
	fun emitPrinterEvent(event: NsdEvent)
}
