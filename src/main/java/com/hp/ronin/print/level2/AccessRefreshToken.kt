/*
 * Reads the Set-Cookie headers of an OkHttp Response into Wander tokens. Both functions join every
 * Set-Cookie line with ";", split the result into name/value pairs and look up fixed cookie names
 * in the resulting map.
 */
package com.hp.ronin.print.level2

import okhttp3.Response
import timber.log.Timber

data class AccessRefreshToken(val accessToken: String?,
                              val refreshToken: String?,
                              val regionToken : String?,
                              val responseCode: Int) {
    companion object {
        fun getAccessRefreshTokenFromTokenResponse(response: Response): AccessRefreshToken? {
            // headers returns every Set-Cookie value, or an empty list when there are none.
            val cookieLines = response.headers("Set-Cookie")
            Timber.d("wanderAuthToken: ${cookieLines.size} cookie(s)")

            // With no cookies, a token object with null tokens but the response code is returned;
            // with cookies but no Wander-Auth-Token, the result is null.
            return if (cookieLines.isNotEmpty()) {
                // All Set-Cookie lines are joined and split together, so attributes such as "
                // Path" become keys too. A part is split at its first "=" only, so the value keeps
                // any further "=", and a repeated name keeps its last value.
                val mp = cookieLines.reduce { a, b -> "$a;$b" }
                    .split(";")
                    .map { it.split("=", limit = 2) }
                    .map { when (it.size) {
                        2 -> it[0] to it[1]
                        // Names and values are not trimmed, so only a name at the start of a
                        // header line or right after a bare ";" matches the exact lookups.
                        1 -> it[0] to ""
                        else -> "" to ""
                    }}
                    .toMap()
                val ret = mp["Wander-Auth-Token"]?.let { AccessRefreshToken(it, mp["Wander-Refresh-Token"], mp["Wander-Region"], response.code) }
                // Only whether each token is non-blank is logged, never the token values.
                Timber.d("created accessRefreshToken(${!ret?.accessToken.isNullOrBlank()},${!ret?.refreshToken.isNullOrBlank()},${!ret?.regionToken.isNullOrBlank()},${ret?.responseCode})")
                ret
            } else {
                AccessRefreshToken(null, null, null, response.code)
            }
        }

        /**
         * Returns the Wander-Region value parsed the same way, or null when there are no cookies
         * or no such name.
         */
        fun getRegionCookie(response: Response): String?{
            val cookieLines = response.headers("Set-Cookie")

            // reduce throws on an empty list, so this check must come before the join.
            if(cookieLines.isNullOrEmpty()){
                return null
            }
            val mp = cookieLines.reduce { a, b -> "$a;$b" }
                .split(";")
                .map { it.split("=", limit = 2) }
                .map {
                    when (it.size) {
                        2 -> it[0] to it[1]
                        1 -> it[0] to ""
                        else -> "" to ""
                    }
                }
                .toMap()
            return mp["Wander-Region"]
        }
    }
}
