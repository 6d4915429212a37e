package com.hp.ronin.print.level3

/**
 * A sign-in failure whose error code is passed to the host's LoginCallBack.error as is.
 */
class LogInException(val errorCode: String) : Exception(errorCode)
