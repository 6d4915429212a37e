package com.hp.ronin.print.level2

import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.common.TokenType
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.services.NotificationWrapper
import com.hp.ronin.print.wander.UserFactory
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.repo.WanderAccountRepo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import com.hp.ronin.print.utils.Timber
import javax.inject.Inject

/**
 * We will manage all of the user accounts on the device here
 * This class is responsible for keeping track of:
 * - sign in and sign out of the accounts
 * - registration of the firebase token with the Wander service
 */
@ApplicationScoped
class AccountManager @Inject constructor(
    private val sharedPrefPersister: SharedPrefPersister,
    private val wanderAccountRepo: WanderAccountRepo,
    private val userFactory: UserFactory,
    private val roamConfigProvider: RoamConfigProvider,
    private val notificationWrapper: NotificationWrapper
) {
    private var firebaseToken: String? = null
        set(value) {
            // The treeCount check skips building the log string when no Timber tree is planted.
            if (Timber.treeCount() > 0) Timber.d("updating fbToken from ${field} to $value")
            field = value
            if (value != null) {
                sharedPrefPersister.storeString(FIREBASE_TOKEN_KEY, value)
            } else {
                // Storing null clears the persisted token, so lastFbToken then reads null.
                sharedPrefPersister.storeString(FIREBASE_TOKEN_KEY, null)
            }
        }
    private val lastFbToken: String?
        get() = sharedPrefPersister.getString(FIREBASE_TOKEN_KEY)

    /**
     * - saves the new firebase token to shared pref
     * - registers the FB Token with the Wander service for every account
     */

    internal fun updateFbTokenRegistrationRx(token: String): Completable {
        if (Timber.treeCount() > 0) Timber.d( "updateFBToken")
        // The setter persists the token right away, before any subscription. It stays stored even
        // if a later registration fails.
        firebaseToken = token
        return getUsersRx()
            .flatMapCompletable { user ->
                wanderAccountRepo.registerForFbNotifications(user, token)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Un-registering from Wander Notifications means delete the firebase token from the Wander service.
     */
    internal fun deleteFbTokenRegistrationRx(clientUserKey: String? = null): Completable {
        if (Timber.treeCount() > 0) Timber.d("deleteFbTokenRegistrationRx")
        // The persisted token is read once, when the Completable is built rather than when it is
        // subscribed. It is not the in-memory field.
        val fbToken = lastFbToken
        return getUsersRx(clientUserKey)
            .filter { user -> !user.isLoggedOut }
            .flatMapCompletable { user ->
                var toReturn: Completable? = null
                fbToken?.let {
                    toReturn = user.wanderService?.deleteNotification(it)
                }
                // No stored token or no wanderService means this user completes without a network
                // call.
                toReturn ?: Completable.complete()
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Execute the login update of the accounts on the device.
     *
     * Uses the AuthZ login update when the token type is an AuthZ token, otherwise the regular login update.
     *
     * return -> Single<Boolean> returns true if the login update emitted a result, otherwise false is returned.
     */
    internal fun updateLoginRx(): Single<Boolean> {
        if (Timber.treeCount() > 0) Timber.d( "updateLoginRx")
        return if(Ronin.tokenType == TokenType.AUTHZ_TOKEN) { //If this is an AuthZ app, lets use the AuthZ token
            if (Timber.treeCount() > 0) Timber.d( "It's an AuthZ token, will call wanderAccountRepo.updateLoginAuthZ()")
            // first(false) gives true if the repo emits at least one item and false if it
            // completes empty. Errors still propagate.
            wanderAccountRepo.updateLoginAuthZ()
                .map { true }
                .first(false)
        } else { // If not, lets use the HP User Token
            wanderAccountRepo.updateLoginRx()
                .map { true }
                .first(false)
        }
    }

    fun updateAuthZToken(user: User, authZToken: String) : Completable{
        return wanderAccountRepo.updateAuthZToken(user, authZToken)

    }

    /**
     * Creates an account with the AuthZ token and makes sure all required notification channels exist.
     * Fails when a firebase token is required but none is available.
     */
    fun createUserAuthZ(clientUserKey: String, authZToken: String): Completable {
        //Create the new account.
        if (Timber.treeCount() > 0) Timber.d( "Starting signInUserRxAuthZ")

        val roamSendingFbMessage = roamConfigProvider.roamSdkWillReceiveFirebaseNotifications()
        // The in-memory field starts null for each instance, so the token persisted by an earlier
        // updateFbTokenRegistrationRx is used as a fallback.
        val fbToken = firebaseToken ?: lastFbToken

        // A missing token is an error only when the Roam SDK expects Firebase notifications.
        // Otherwise addAccountAuthZ receives null.
        return if (roamSendingFbMessage && fbToken == null) {
            Completable.error(Exception("Invalid Firebase token. Cannot login without a valid Firebase token!"))
        } else {
             wanderAccountRepo.addAccountAuthZ(clientUserKey, authZToken, fbToken)
                 .andThen(notificationWrapper.setupNotificationChannelsRx())
                     .subscribeOn(Schedulers.io())

        }
    }

    /**
     * Sign in the user.
     * Sign in (or sign up) the user with the hpIdToken and then add a user account associated with the clientUserKey.
     * Make sure all required notification channels exist
     *
     * Possible errors:
     * Missing firebase token when one is required
     * User sign in failed
     * Add account failed
     */
    fun signInUserRx(clientUserKey: String, hpIdToken: String = ""): Completable {

        val roamSendingFbMessage = roamConfigProvider.roamSdkWillReceiveFirebaseNotifications()
        // The token falls back to the persisted value, as in createUserAuthZ.
        val fbToken = firebaseToken ?: lastFbToken

        // A missing token is an error only when the Roam SDK expects Firebase notifications.
        // Otherwise addAccount receives null.
        return if (roamSendingFbMessage && fbToken == null) {
            Completable.error(Exception("Invalid Firebase token. Cannot login without a valid Firebase token!"))
        } else {
            userFactory.signInOrSignUpUserRx(hpIdToken)
                .flatMapCompletable { accessToken ->
                    wanderAccountRepo.addAccount(clientUserKey, accessToken, fbToken)
                }
                .andThen(notificationWrapper.setupNotificationChannelsRx())
                .subscribeOn(Schedulers.io())
        }
    }


    /**
     * Signs out the user and removes the Account from our Ronin app.
     * Optionally un-registers our firebase token from wander first; errors of that step are ignored.
     */
    fun signOutUserRx(clientUserKey: String, deleteFbTokenRegistration: Boolean = true): Completable {
        if (Timber.treeCount() > 0) Timber.d("AccountManager.signOutUserRx the user: $clientUserKey")
        return if (deleteFbTokenRegistration) {
            // Unregistering runs before signOut because deleteFbTokenRegistrationRx skips
            // logged-out accounts. Its errors are swallowed so sign-out always proceeds.
            deleteFbTokenRegistrationRx(clientUserKey)
                .onErrorComplete()
                .andThen(wanderAccountRepo.signOut(clientUserKey))
        } else {
            wanderAccountRepo.signOut(clientUserKey)
        }
    }

    /**
     * Grab the list of accounts as UserData.
     */
    fun getLoggedInUsersRx(): Observable<UserData> {
        // Every stored account is mapped, including ones flagged isLoggedOut.
        return getUsersRx()
            .map { user ->
                UserData(user.clientUserKey, user.emailAddress, user.isAdmin)
            }
    }

    /**
     * Grab a list of users based on the clientUserKey (which is the universal user token used to identify an account)
     * or the wanderUserId.
     * If both params are null, then we return every account we have in the db.
     *
     * Example usages:
     * 1) getUsersRx() -> returns all accounts we have
     * 2) getUsersRx(clientUserKey) -> returns the selected account if it can be found in the db
     */
    fun getUsersRx(clientUserKey: String? = null, wanderUserId: String? = null): Observable<User> {
        // The filters are OR-ed, so with both keys given, a user matching either one passes. With
        // neither given, every account passes.
        return wanderAccountRepo.getAccounts()
            .filter { user ->
                (clientUserKey == null && wanderUserId == null) ||
                        (clientUserKey != null && user.clientUserKey == clientUserKey) ||
                        (wanderUserId != null && user.wanderUserId == wanderUserId)
            }
    }

     /**
     * Returns a list of all the users belonging to the provided account id.
     */
    fun getUsersByAccount(accountId: String): List<User> {
        return wanderAccountRepo.getUsersByAccount(accountId)
    }

    fun getSignedInUserCount(): Single<Long> {
        // This counts every stored account. The isLoggedOut flag is not checked here.
        return getUsersRx().count()
    }

    fun termsNeedAcceptedRx(): Single<Boolean> {
        // This emits true at the first user without accepted terms. With no accounts it emits
        // false.
        return getUsersRx().any { user ->
            if (!user.isTermsAccepted && Timber.treeCount() > 0) Timber.d("terms have not yet been accepted for user: ${user.wanderUserId}")
            !user.isTermsAccepted
        }
    }

    fun acceptTermsRx(): Completable {
        // Acceptance runs for every account and the results are dropped. Any single failure fails
        // the whole Completable.
        return getUsersRx()
            .flatMapSingle { user -> wanderAccountRepo.acceptTermsRx(user) }
            .ignoreElements()
    }

    companion object {
        private const val FIREBASE_TOKEN_KEY = "FIREBASE_TOKEN_KEY"
    }
}
