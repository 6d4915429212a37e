/*
 * Callback that receives either a job count or an error message.
 */
package com.hp.ronin.print.level3

interface JobCountCallBack {
    fun success(numberOfJobs:Int)
    fun error(errorMessage:String)
}
