/*
 * Lets a component expose its PrinterProvider through one read-only property.
 */
package com.hp.ronin.print.level3

interface IProvidePrinterProvider {
    val printerProvider: PrinterProvider
}
