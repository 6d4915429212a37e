/*
 * Declares start, pause, restart and destroy controls for NSD discovery.
 */
package com.hp.ronin.print.location

interface IGeoFencingReader {
    fun restartNsdDiscovery()
    fun startNsdDiscovery()
    fun pauseNsdDiscovery()
    fun destroyNsdDiscovery()
}
