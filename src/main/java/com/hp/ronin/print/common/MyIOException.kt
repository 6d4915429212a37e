/*
 * Exception that carries an integer code instead of a message.
 */
package com.hp.ronin.print.common

class MyIOException(val code: Int) : java.lang.Exception()
