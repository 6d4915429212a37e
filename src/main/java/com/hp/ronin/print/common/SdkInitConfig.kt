/*
 * Endpoint and client settings that Ronin.configValid checks and Ronin.updateProd copies into
 * Prod.
 */
package com.hp.ronin.print.common

data class SdkInitConfig(
    var hpIDHostName: String = "",
    var wanderBaseUrl: String = "",
    var wanderClientHeaderID: String = "",
    var clientIdValue: String = "",
    var cookieRegionForAuthZ: String = "beta"
 )
