/*
 * Holds process-wide mutable string settings that start empty; @Volatile makes each write visible
 * to every thread.
 */
package com.hp.ronin.print.common

object Stage {
    @Volatile var hpIDAuthentication: String = ""
    @Volatile var hpClientID: String = ""
    @Volatile var wanderBaseUrl: String = ""
    @Volatile var wanderClientID: String = ""
    @Volatile var authzRegionCookie: String = ""
}
