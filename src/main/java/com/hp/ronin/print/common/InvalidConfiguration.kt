/*
 * Throwable for an invalid configuration, carrying a message describing the problem.
 */
package com.hp.ronin.print.common

class InvalidConfiguration(msg: String) : Throwable(msg)
