/*
 * Marks whether a scan runs in the foreground or the background.
 */
package com.hp.ronin.print.location

enum class ScanType {
    FOREGROUND,
    BACKGROUND
}
