package com.hp.ronin.print.presenters

import com.hp.ronin.print.common.JobReleaseThrowable
import com.hp.ronin.print.level2.PrinterStatus
import com.hp.ronin.print.level2.ReleaseTicket

/**
 * This class is to encapsulate a number of different status objects that the CurrentPrinterPresenter can
 * emit from its observeChanges() function.  All fields are nullable so a client only has to handle the
 * fields that are set and can ignore the ones that are null.
 */
class CpStatus(
        // the ticket being released; the sending dialog should be shown for it
        val showSendingDialog: ReleaseTicket? = null,
        // this is an indicator that once the sending dialog is shown, we should dismiss it
        val dismissSendingDialog: Boolean? = null,
        // whether the print button should be enabled
        val enablePrintButton: Boolean? = null,
        // error reported while attempting to release jobs to the printer
        val jobError: JobReleaseThrowable? = null,
        // report any errors from getting printer status
        val printerError: String? = null,
        // most recent status poll info
        val printerStatus: PrinterStatus? = null
)
