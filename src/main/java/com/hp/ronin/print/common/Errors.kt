/*
 * Error string constants for sign-in conditions: one full sentence and two short identifiers.
 */
package com.hp.ronin.print.common

object Errors {
    const val NO_USERS_SIGNED_IN = "Roam does not provide sign in and no users are signed in"
    const val MAX_USERS_LOGGED_IN = "maxUsersLoggedIn"
    const val CURRENT_USER_ALREADY_LOGGED_IN = "userPreviouslyLoggedIn"
}
