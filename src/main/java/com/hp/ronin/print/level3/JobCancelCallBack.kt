/*
 * Callback for a cancel request, with complete for success or error with a message.
 */
package com.hp.ronin.print.level3

interface JobCancelCallBack {
    fun complete()
    fun error(errorMessage:String)
}
