/*
 * Callback that reports either login success or an error message.
 */
package com.hp.ronin.print.level3

interface LoginCallBack {
    fun success()
    fun error(errorMessage:String)
}
