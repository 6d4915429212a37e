/*
 * Two token kinds, in ordinal order WANDER_TOKEN then AUTHZ_TOKEN.
 */
package com.hp.ronin.print.common

enum class TokenType {
    WANDER_TOKEN, AUTHZ_TOKEN
}
