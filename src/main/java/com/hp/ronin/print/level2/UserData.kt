/*
 * Immutable record pairing a user key with an optional email and an admin flag.
 */
package com.hp.ronin.print.level2

data class UserData(
    val clientUserKey:String,
    val emailAddress:String?,
    val isAdmin:Boolean
)
