package com.hp.ronin.print.wander.data

import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.TokenType
import com.hp.ronin.print.wander.WanderService
import com.hp.ronin.print.wander.dto.Policy
import com.hp.ronin.print.wander.dto.WanderUser

/**
 * User information.
 *
 * @property wanderUserId String
 * @property isLoggedOut Boolean
 * @property allowPplAccess Boolean?
 * @property allowGuestAccess Boolean?
 * @property allowColor Boolean
 * @property allowMono Boolean
 * @property allowDuplex Boolean
 * @property allowSimplex Boolean
 * @property firstName String
 * @property lastName String
 * @property clientUserKey String
 */
class User(var wanderUserId: String) {
    /**
     * Is logged out or not.
     */
    var isLoggedOut = false

    var isAdmin = false

    /**
     * Access token.
     */
    internal var accessToken: String? = null

    /**
     * Returns true if the token are valid.
     *
     * @return Boolean
     */
    fun areTokensValid(): Boolean {
        // Any non-null token counts here, even an empty string, which isAccessTokenInvalid treats
        // as invalid.
        return accessToken != null || refreshToken != null
    }

    /**
     * Region token.
     */
    internal var regionToken: String? = null

    /**
     * Returns true if region token is invalid (either be null or empty).
     *
     * @return Boolean
     */
    fun isRegionTokenValid() : Boolean {
        return regionToken.isNullOrEmpty()
    }

    /**
     * Returns true if access token is invalid (either be null or empty).
     *
     * @return Boolean
     */
    fun isAccessTokenInvalid(): Boolean {
        return accessToken.isNullOrEmpty()
    }

    /**
     * Refresh token.
     */
    internal var refreshToken: String? = null

    /**
     * Wander service.
     */
    lateinit var wanderService: WanderService

    /**
     * Client user key.
     */
    var clientUserKey: String = ""

    /**
     * First name.
     */
    var firstName: String = ""

    /**
     * Last name.
     */
    var lastName: String = ""

    /**
     * User's email address.
     */
    var emailAddress: String? = null

    /**
     * Account id.
     */
    var accountId: String? = null

    /**
     * Is terms accepted or not.
     */
    var isTermsAccepted: Boolean = false

    /**
     * Allow PPL access or not.
     */
    var allowPplAccess: Boolean? = false

    /**
     * Allow guest access or not.
     */
    var allowGuestAccess: Boolean? = false

    /**
     * Allow color or not.
     */
    var allowColor = false

    /**
     * Allow monochrome (black only) or not.
     */
    var allowMono = false

    /**
     * Allow duplex (double-sided) or not.
     */
    var allowDuplex = false

    /**
     * Allow simplex (one-sided) or not.
     */
    var allowSimplex = false

    /**
     * Update user info based on the given [WanderUser].
     *
     * @param wanderUser2 WanderUser
     * @return User
     */
    fun updateUserInfo(wanderUser2: WanderUser): User {
        // accountId and emailAddress are overwritten even with null, while the names below keep
        // their previous value when absent.
        accountId = wanderUser2.accountId
        emailAddress = wanderUser2.emailAddress
        // Any non-empty termsAcceptedOn counts as accepted; its content is not checked.
        isTermsAccepted = !wanderUser2.termsAcceptedOn.isNullOrEmpty()

        wanderUser2.firstName?.let {
            firstName = it
        }

        wanderUser2.lastName?.let {
            lastName = it
        }

        // The server id replaces wanderUserId only under AUTHZ_TOKEN; otherwise the constructor
        // value stays.
        if (Ronin.tokenType == TokenType.AUTHZ_TOKEN && wanderUser2.id != null) {
            wanderUserId = wanderUser2.id.toString()
        }

        // Returns this so both updates can be chained on one user.
        return this
    }

    fun updatePolicyInfo(policy: Policy): User {
        // Both flags copy the policy values as they are, so they can become null.
        allowPplAccess = policy.pplAccess
        allowGuestAccess = policy.guestAccess

        // A missing allowedPrintOptions or option list leaves each flag false, so a policy without
        // options denies every color and plex mode.
        allowColor = policy.allowedPrintOptions?.allowedColorOptions?.let {
            it.contains("Color")
        }?: false
        allowMono = policy.allowedPrintOptions?.allowedColorOptions?.let {
            it.contains("Mono")
        }?: false
        allowDuplex = policy.allowedPrintOptions?.allowedPlexOptions?.let {
            it.contains("Duplex")
        }?: false
        allowSimplex = policy.allowedPrintOptions?.allowedPlexOptions?.let {
            it.contains("Simplex")
        }?: false

        return this
    }
}
