/*
 * Callbacks a host uses to close a SimpleCompleteDialog and hear it stopped.
 */
package com.hp.ronin.print.ui.dialogs

interface ICloseSimpleDialog {

    fun close(dialog: SimpleCompleteDialog)
    fun dialogStopped()
}
