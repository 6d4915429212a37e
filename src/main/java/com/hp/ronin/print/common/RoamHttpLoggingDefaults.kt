package com.hp.ronin.print.common

/**
 * Centralized defaults for logging.
 */
object RoamHttpLoggingDefaults {
    /**
     * NONE by default, so no HTTP traffic is logged unless the level is changed.
     */
    val DEFAULT_LEVEL = RoamHttpLoggingInterceptor.Level.NONE
}
