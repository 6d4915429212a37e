/*
 * Throwable for a file over a size limit, carrying a size and message.
 */
package com.hp.ronin.print.common

class FileTooLargeThrowable(val size: Long, message: String) : Throwable(message)
