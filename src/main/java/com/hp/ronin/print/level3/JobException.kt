package com.hp.ronin.print.level3

/**
 * A job request failure whose error code is passed to the host's callback as is.
 */
class JobException(val errorCode: String) : Exception(errorCode)
