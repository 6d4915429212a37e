/*
 * Release modes a WanderJob can carry; Gson maps them by constant name.
 */
package com.hp.ronin.print.wander.dto

enum class ReleaseIntent {

    PULL,
    AUTO,
    HOLD
}
