/*
 * Throwable carrying a controller name and its numeric return code.
 */
package com.hp.ronin.print.common

class ControllerException(val name: String, val returnCode: Int) : Throwable() {

}
