/*
 * Lists four permission kinds: location, two Bluetooth kinds and notification.
 */
package com.hp.ronin.print.ui.activities

enum class PermissionType {
    LOCATION,
    BLUETOOTH,
    BLUETOOTH_SECURITY,
    NOTIFICATION,
}
