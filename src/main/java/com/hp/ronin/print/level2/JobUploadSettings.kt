package com.hp.ronin.print.level2

/**
 * Each list holds option names as plain strings and is not checked.
 */
data class JobUploadSettings(
    /** Supported color modes */
    val colorModes: List<String>,
    /** Supported plex options */
    val plexOptions: List<String>,
    /** Supported media sizes */
    val mediaSizes: List<String>
)
