package com.hp.ronin.print.common

/**
 * Thrown for errors that the UI part will need to handle, knowing the id value.
 */
class UIThrowable(val id: Int, msg: String) : Throwable(msg)
