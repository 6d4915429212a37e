/*
 * Callback for header checkbox updates and for select-all and deselect-all actions.
 */
package com.hp.ronin.print.ui.adapters

interface IHeaderClicked {
    fun updateHeaderCheckBox()
    fun selectAllJobs()
    fun deselectAllJobs()
}
