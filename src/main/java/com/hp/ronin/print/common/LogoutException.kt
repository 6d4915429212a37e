/*
 * Exception that carries the reason for a logout as a string.
 */
package com.hp.ronin.print.common

class LogoutException(val reason: String) : Exception()
