/*
 * Operations a host offers to inbox fragments: showing or hiding the bottom sheet, alerts and
 * printer info, updating the print and printer buttons, selecting a printer, switching between
 * print and find-printer views, launching URLs and login, and timed messages.
 */
package com.hp.ronin.print.ui.fragments

import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterStatus

interface IInbox {
    fun showBottomSheet()
    fun hideBottomSheet()
    fun showAlertsFragment()
    fun showPrinterInfo(printer: Printer, cachedStatus: PrinterStatus? = null, addToBackStack: Boolean = true)
    fun updatePrinterButton(isSearching: Boolean)
    fun updatePrintButton(enabled: Boolean)
    fun updateUser()
    fun launchWebUrl(url: String)
    fun startLoginUi()
    fun printers()
    fun startRoamActivityForIInbox(description: String, clearBackground: Boolean)
    fun showTimedMessage(messageResourceId: Int)
    fun selectPrinter(dev: Printer?)
    val selectedPrinter: Printer?
    fun switchToPrint()
    fun switchToFindPrinter()
    fun goToInbox()
    fun showOsrb()
}
