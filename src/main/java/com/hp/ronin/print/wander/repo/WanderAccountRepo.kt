/*
 * Keeps an in-memory set of signed-in users, loaded from the DAO and secure storage, and exposes
 * Rx streams that add, list, refresh and sign out those accounts. The inner protection object
 * loads the set from the DAO the first time either of its methods runs, under a lock held on the
 * set itself. Every change to the set goes through accountsBlocking, so the DAO row and the cached
 * user change under that one lock. Adding an account fetches user and policy info from the server,
 * registers a notification mapping when a Firebase token is given, then stores the tokens and the
 * DB row. The refresh streams fetch the policy of each cached account and turn HTTP 401 and 404
 * errors into a logged-out state.
 */
package com.hp.ronin.print.wander.repo

import com.google.gson.Gson
import com.hp.ronin.print.common.LogoutException
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.TokenType
import com.hp.ronin.print.level2.AccessRefreshToken
import com.hp.ronin.print.level3.ClientProvider
import com.hp.ronin.print.wander.SignOutHelper
import com.hp.ronin.print.wander.UserFactory
import com.hp.ronin.print.wander.dao.WanderUserDao
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.ErrorDTO
import com.hp.ronin.print.wander.dto.NotificationMapping
import com.hp.ronin.print.wander.dto.WanderUser
import hp.secure.storage.SecureStorage
import hp.secure.storage.SecuredString
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import retrofit2.HttpException
import timber.log.Timber

/**
 * Repository whose methods return cold Rx types, except getUsersByAccount. Nothing is read, sent
 * or stored until the caller subscribes, apart from the checks and field writes made directly in
 * the method bodies.
 */
class WanderAccountRepo @Inject constructor(
        val userDao: WanderUserDao,
        private val secureStorage: SecureStorage,
        private val userFactory: UserFactory,
        private val gson: Gson,
        private val clientProvider: ClientProvider,
) {

    /**
     * Owns the cached user set and its lazy first load; all locking in the repository is done on
     * the set inside this object.
     */
    internal inner class AccountsProtectionObject {
        /**
         * Set to true only after the DAO rows have all been read without an exception, so a failed
         * load is attempted again on the next access.
         */
        private var haveInitializedAccounts = false

        /**
         * Doubles as the lock object for both access methods; code outside this class never
         * touches it directly.
         */
        private val accounts = mutableSetOf<User>()

        /**
         * The callback gets a copy of the set, taken while the lock is held. It runs after the lock
         * is released, so it iterates without holding the lock.
         */
        fun accounts(function: (Set<User>) -> Unit) {
            if (Timber.treeCount() > 0) {
                Timber.d("accounts, before synchronized. accounts = $accounts")
            }
            // Assigned inside the lock; if the first load throws, the exception leaves this method
            // and the callback never runs.
            val tmpUsers: Set<User>?
            synchronized(accounts) {
                if (Timber.treeCount() > 0)
                    Timber.d("accounts, before initAccountsInSynchronized")
                initAccountsInSynchronized()
                // Snapshot copy, so later addAccount or signOut calls cannot change the set while
                // the callback is iterating it.
                tmpUsers = accounts.toSet()
            }
            if (Timber.treeCount() > 0) {
                Timber.d("accounts, after of synchronized")
            }

            tmpUsers?.let {
                function.invoke(it)
            }
        }

        /**
         * Runs the callback while the lock is held and passes the live mutable set, returning
         * whatever the callback returns; DAO writes made inside the callback therefore stay in
         * step with the set. JVM monitors are reentrant, so a nested call from the same thread
         * does not deadlock.
         */
        fun <T> accountsBlocking(function: ((MutableSet<User>) -> T)): T {
            synchronized(accounts) {
                initAccountsInSynchronized()
                return function(accounts)
            }
        }

        /**
         * Caller must already hold the lock on accounts. Does nothing after the first successful
         * load.
         */
        private fun initAccountsInSynchronized() {
            if (Timber.treeCount() > 0)
                Timber.d("Inside initAccountsInSynchronized")
            if (Timber.treeCount() > 0)
                Timber.d("haveInitializedAccounts = $haveInitializedAccounts ")
            if (!haveInitializedAccounts) {
                val usersToDelete = arrayListOf<User>()
                try {
                    // For each stored row, the tokens are restored from secure storage under the
                    // key prefix plus wanderUserId, the same keys that addAccount writes.
                    userDao.getAllAccounts().forEach { user ->
                        user.refreshToken = secureStorage.get(REFRESH_TOKEN_KEY_PREFIX + user.wanderUserId)?.string
                        if (Timber.treeCount() > 0)
                            Timber.d("Refresh token = ${if (user.refreshToken != null) "<redacted>" else null}")

                        if (Timber.treeCount() > 0) Timber.d("Ronin.tokenType = ${Ronin.tokenType}")
                        if (Timber.treeCount() > 0) {
                            Timber.d("its an AuthZ token, we will read the access token from secure storage")
                        }

                        // A failure reading the access token is only logged and leaves it unset,
                        // while a failure reading the refresh token reaches the outer catch and
                        // aborts the whole load.
                        try {
                            user.accessToken = secureStorage.get(AUTHZ_ACCESS_TOKEN + user.wanderUserId)?.string
                        } catch (e: Exception) {
                            if (Timber.treeCount() > 0) {
                                Timber.e("exception while reading from secure storage. exception = ${e.message}")
                            }
                        }
                        if (Timber.treeCount() > 0) {
                            Timber.d("Access token (AUTHZ) = ${if (user.accessToken != null) "<redacted>" else null}")
                        }

                        userFactory.fixWanderServiceApi(user)

                        // Users whose tokens fail the check are still cached, with isLoggedOut
                        // set, so getAccounts emits them. They are also queued for sign-out after
                        // the loop.
                        if (user.areTokensValid()) {
                            if (Timber.treeCount() > 0) {
                                Timber.d("new user in DBS, adding the user $user")
                            }
                            this.accounts.add(user)
                        } else {
                            if (Timber.treeCount() > 0) {
                                Timber.d("not a valid token user $user")
                            }
                            user.isLoggedOut = true
                            this.accounts.add(user)
                            usersToDelete.add(user)
                        }
                    }
                } catch (e: Exception) {
                    if (Timber.treeCount() > 0) {
                        Timber.d(e, "could not use DB")
                    }
                    // Rethrown after logging, so callers of accounts or accountsBlocking receive
                    // the DB error and the flag stays false.
                    throw e
                }

                // The flag is set before the queued sign-outs run, which still run under the lock.
                // Any re-entrant access on this thread during them finds the set already loaded
                // and does not load it again.
                haveInitializedAccounts = true
                usersToDelete.forEach { user ->
                    if (Timber.treeCount() > 0)
                        Timber.d("Before SignOutHelper.signOutBlock User Key = ${user.clientUserKey}")
                    SignOutHelper.signOutBlocking(user.clientUserKey)
                }
            }
        }
    }

    /**
     * Single protection object per repository instance; every method below reaches the cached
     * users only through it.
     */
    private val apo = AccountsProtectionObject()

    /**
     * Mutates the passed user at once, setting the token and region, before anything is
     * subscribed; only the storage and DB write in addAccount waits for subscription.
     */
    fun updateAuthZToken(user: User, authZToken: String): Completable {
        user.accessToken = authZToken
        if (Timber.treeCount() > 0)
            Timber.d("updateAuthZToken. Access token = <redacted>")
        user.regionToken = Ronin.Wander.regionForAuthZ
        return user.addAccount().subscribeOn(Schedulers.io())
    }

    /**
     * Order: build the user from the AuthZ token, fetch user info, then policy, then register
     * notifications, then persist. An error at any step stops the chain before anything is stored.
     */
    fun addAccountAuthZ(clientUserKey: String, authZToken: String, fbToken: String?): Completable {
        return userFactory
                .createUserAuthz(clientUserKey = clientUserKey, authZToken = authZToken, regionToken = Ronin.Wander.regionForAuthZ)
                .updateUserInfoAuthZ()
                .flatMapCompletable { wanderUser ->
                    registerForFbNotifications(wanderUser, fbToken)
                            .andThen(wanderUser.addAccount())
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Builds the user from the JWT in the access token. A null token fails with
     * "MissingAuthToken", and a token that yields no user fails with "No User In Token".
     */
    fun addAccount(clientUserKey: String, wanderToken: AccessRefreshToken, fbToken: String?): Completable {
        return Single.create<User> { emitter ->
            val accessToken: String? = wanderToken.accessToken

            // An exception thrown by parseJwt or getUserFromJwt inside Single.create is routed by
            // RxJava to onError, so it fails the Completable instead of crashing.
            val user: User? = accessToken?.let {
                val jwt = userFactory.parseJwt(it)
                userFactory.getUserFromJwt(jwt, clientUserKey, wanderToken)
            }

            if (user != null) emitter.onSuccess(user)
            else {
                if (accessToken != null) {
                    emitter.onError(Exception("No User In Token"))
                } else {
                    emitter.onError(Exception("MissingAuthToken"))
                }
            }
        }
                .flatMap { user -> user.updateUserInfo() }
                .flatMapCompletable { wanderUser ->
                    registerForFbNotifications(wanderUser, fbToken)
                            .andThen(wanderUser.addAccount())
                }
                .subscribeOn(Schedulers.io())
    }


    /*
     * Called from addAccountAuthZ()
     */
    private fun User.updateUserInfoAuthZ(): Single<User> {
        // Two chained server calls: userAuthZ updates the user info, then userPolicy is called
        // with the id of the updated user. Either failure fails the Single.
        return Single.just(this)
                .flatMap { wanderUser ->
                    wanderUser.wanderService.userAuthZ()
                            .map(wanderUser::updateUserInfo)
                }
                .flatMap { wanderUser ->
                    wanderUser.wanderService.userPolicy(wanderUser.wanderUserId)
                            .map(wanderUser::updatePolicyInfo)
                }
    }

    /*
     * Calls server to check user and policy info and updates the user accordingly.
     */
    private fun User.updateUserInfo(): Single<User> {
        // Unlike updateUserInfoAuthZ, both calls use the receiver's wanderUserId, not the id of
        // the user returned by the first call.
        return Single.just(this)
                .flatMap { wanderUser ->
                    wanderUser.wanderService.user(wanderUserId)
                            .map(wanderUser::updateUserInfo)
                }
                .flatMap { wanderUser ->
                    wanderUser.wanderService.userPolicy(wanderUserId)
                            .map(wanderUser::updatePolicyInfo)
                }

    }

    /**
     * Already accepted: returns the same user with no network call. Otherwise it sends the
     * acceptance time, stores the updated user with addAccount, and emits it only after the store
     * completes.
     */
    fun acceptTermsRx(user: User): Single<User> {
        return if (!user.isTermsAccepted) {
            val wanderUser = WanderUser()
            // UTC timestamp with milliseconds and a literal Z suffix. A new SimpleDateFormat is
            // built on each call because instances are not thread-safe.
            wanderUser.termsAcceptedOn = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Calendar.getInstance().time)
            return user.wanderService.acceptUserTerms(user.wanderUserId, wanderUser)
                    .map { user.updateUserInfo(it) }
                    .flatMap { wu -> wu.addAccount().andThen(Single.just(wu)) }
        } else {
            Single.just(user)
        }
    }

    /**
     * A null fbToken completes at once, so account setup goes ahead without notifications. An
     * empty clientId fails instead of sending a request.
     */
    fun registerForFbNotifications(user: User, fbToken: String?): Completable {
        if (Timber.treeCount() > 0)
            Timber.d("registerForFbNotifications. user.wanderUserID = ${user.wanderUserId} user.AccountID = ${user.accountId}, fbToken = $fbToken")
        return if (fbToken == null) {
            Completable.complete()
        } else {
            val notificationMapping = getNotificationMapping(user.wanderUserId, fbToken)
            if (notificationMapping != null) {
                user.wanderService.notificationRegistration(notificationMapping)
                        .onErrorResumeNext { e -> handleRegistrationError(e) }
                        .subscribeOn(Schedulers.io())
            } else {
                Completable.error(Exception("clientId cannot be empty! Please set your client ID value by implementing the IClientProvider interface."))
            }
        }
    }

    // A mapping that already exists counts as a successful registration
    private fun handleRegistrationError(e: Throwable): Completable {
        // Maps registration failures so that most of them do not block account setup. Example: a
        // 404 completes, a 503 fails, and a 400 completes only if the error body's code is
        // entity.alreadyExists. Errors that are not a retrofit HttpException, such as network
        // errors, complete as well.
        if (e is HttpException) {
            when (val code = e.code()) {
                400 -> {
                    // Reading the error body consumes it, so it is read once and kept in this
                    // local.
                    val errorBody = e.response()?.errorBody()?.string()
                    if (errorBody != null) {
                        val error = gson.fromJson(errorBody, ErrorDTO::class.java)
                        if (error.code == "entity.alreadyExists")
                            return Completable.complete()
                        else
                            return Completable.error(e)
                    } else {
                        return Completable.error(e)
                    }
                }
                in 500..Int.MAX_VALUE -> return Completable.error(e)
                else -> return Completable.complete()
            }
        }
        return Completable.complete()
    }

    /**
     * Returns null when the client provider has no clientId, which registerForFbNotifications
     * turns into an error.
     */
    private fun getNotificationMapping(userId: String, fbToken: String): NotificationMapping? {
        return if (clientProvider.clientId.isNotEmpty()) {
            NotificationMapping().apply {
                this.userId = userId
                this.firebaseMapping = fbToken
                this.appKey = clientProvider.clientId
                this.clientId = "com.hp.roam"
            }
        } else {
            null
        }
    }

    /**
     * With WANDER_TOKEN, a missing access token fails before subscription, and the token type is
     * read at call time. The token type checked inside create is read again when the Completable
     * is subscribed.
     */
    internal fun User.addAccount(): Completable {
        if (accessToken.isNullOrEmpty() && Ronin.tokenType == TokenType.WANDER_TOKEN) {
            return Completable.error(Exception("no accessToken"))
        }

        return Completable.create { emitter ->
            if (refreshToken != null) {
                secureStorage.put(REFRESH_TOKEN_KEY_PREFIX + wanderUserId, SecuredString(refreshToken))
                if (Timber.treeCount() > 0) {
                    Timber.d("addAccount. Writing the token to secure storage token = <redacted>")
                }
            }

            if (accessToken != null && Ronin.tokenType == TokenType.AUTHZ_TOKEN) {
                secureStorage.put(AUTHZ_ACCESS_TOKEN + wanderUserId, SecuredString(accessToken))
                if (Timber.treeCount() > 0) {
                    Timber.d("addAccount AuthZ Writing the access token to secure storage token = ${if (refreshToken != null) "<redacted>" else null}")
                }
            }

            // The DAO insert and the set update run under the same lock, and the first call here
            // also triggers the initial load. Tokens written above stay in secure storage even
            // when the insert fails.
            val success: Boolean = apo.accountsBlocking { users: MutableSet<User> ->
                val rowId = userDao.insertAccount(this)
                if (rowId > 0) {
                    // Replaces any cached entry with the same wanderUserId whatever User.equals
                    // does, so re-adding a user leaves a single, current copy.
                    users.removeAll { it.wanderUserId == wanderUserId }
                    users.add(this)
                    if (Timber.treeCount() > 0)
                        Timber.d("user ${this.clientUserKey} was inserted to DBS")
                    if (Timber.treeCount() > 0) Timber.d("token = ${if (refreshToken != null) "<redacted>" else null} was inserted to DBS")
                    true
                } else {
                    false
                }
            }
            if (success) {
                emitter.onComplete()
            } else {
                emitter.onError(Exception("Could not add to DB"))
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Emits a snapshot of the cached users, then completes; an empty set just completes. A DB
     * error during the first load is thrown inside create, and RxJava delivers it as onError.
     */
    fun getAccounts(): Observable<User> {
        if (Timber.treeCount() > 0) {
            Timber.d("get Accounts()")
        }
        return Observable.create<User> { emitter ->
            apo.accounts { user ->
                if (Timber.treeCount() > 0) {
                    Timber.d("Number of users = ${user.size}")
                }
                user.forEach {
                    emitter.onNext(it)
                    if (Timber.treeCount() > 0) {
                        Timber.d("User = ${it}")
                    }
                }
                emitter.onComplete()
                if (Timber.treeCount() > 0) {
                    Timber.d("getAccounts, emitter.onComplete()") }
            }
        }.subscribeOn(Schedulers.io())
    }


    fun signOut(clientUserKey: String): Completable {
        return Completable.create { emitter ->
            signOutSync(clientUserKey, emitter)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Finds the first cached user whose clientUserKey matches, then deletes the DAO row and the
     * cache entry under the lock. An unknown key reports an error. With a null emitter the outcome
     * is dropped.
     */
    private fun signOutSync(clientUserKey: String, emitter: CompletableEmitter?) {
        if (Timber.treeCount() > 0) {
            Timber.d("Signing out: $clientUserKey")
        }
        val success = apo.accountsBlocking { users ->
            val user = users.firstOrNull { it.clientUserKey == clientUserKey }
            if (user != null) {
                userDao.deleteAccount(user)
                users.remove(user)
                true
            } else {
                false
            }
        }

        if (success) {
            emitter?.onComplete()
        } else {
            emitter?.onError(Exception("could not remove account: $clientUserKey"))
        }
    }

    /**
     * For each cached account, fetches the policy, stores it and emits the user. flatMap may emit
     * users out of order, and any error the handler passes on ends the whole stream, cancelling
     * the other accounts.
     */
    fun updateLoginAuthZ(): Observable<User> {
        return getAccounts().flatMap {
            if (Timber.treeCount() > 0) {
                Timber.d("Calling wanderUser.wanderService.userPolicy with wanderUsereId = $it.wanderUserId")
            }
            (it.wanderService.userPolicy(it.wanderUserId).map(it::updatePolicyInfo)
                    .flatMap { wu -> wu.addAccount().andThen(Single.just(wu)) }
                    .onErrorResumeNext { e -> handleAuthZError(it, e) }.toObservable()
                    )
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Both HttpException types are handled alike. A 401 marks the cached user logged out and
     * re-emits the error. A 404 also starts a sign-out and emits LogoutException. Any other code
     * is re-emitted unchanged. Errors that are not HTTP or logout errors emit the user unchanged,
     * so one network failure does not end the refresh.
     */
    private fun handleAuthZError(wanderUser: User, e: Throwable): SingleSource<out User> {
        return when (e) {
            is retrofit2.adapter.rxjava3.HttpException -> {
                when (val code = e.code()) {
                    401 -> {
                        if (Timber.treeCount() > 0) {
                            Timber.w("onErrorResumeNext. Server returned 401. ${e.message}")
                        }
                        // isLoggedOut is set on the cached object itself, so the in-memory set
                        // reflects it at once without a DB write.
                        wanderUser.isLoggedOut = true
                        if (Timber.treeCount() > 0) {
                            Timber.w("wanderUser.isLoggedOut = ${wanderUser.isLoggedOut}")
                        }
                        Single.error(e)
                    }
                    404 -> {
                        if (Timber.treeCount() > 0) {
                            Timber.e("onErrorResumeNext. Server returned 404. ${e.message}")
                        }
                        wanderUser.isLoggedOut = true
                        if (Timber.treeCount() > 0) {
                            Timber.w("wanderUser.isLoggedOut = ${wanderUser.isLoggedOut}")
                        }
                        if (Timber.treeCount() > 0) {
                            Timber.d("Will signOut user = $wanderUser.clientUserKey")
                        }
                        // Not awaited: the subscription is not kept, and LogoutException is
                        // emitted before the sign-out finishes.
                        SignOutHelper.signOut(wanderUser.clientUserKey)
                                .observeOn(Schedulers.io())
                                .subscribe({
                                    if (Timber.treeCount() > 0) {
                                        Timber.d("initAccountsInSynchronized: signOut for user that is not logged in: ${wanderUser.clientUserKey}")
                                    }
                                }, { error ->
                                    if (Timber.treeCount() > 0) {
                                        Timber.d(error, "initAccountsInSynchronized: exception on signOut ${wanderUser.clientUserKey}")
                                    }
                                })
                        if (Timber.treeCount() > 0) {
                            Timber.w("throwing: LogoutException: ${wanderUser.wanderUserId}")
                        }
                        Single.error(LogoutException("user is logged out Exception"))
                    }
                    else -> {    // do not signOut
                        Single.error(e)
                    }
                }
            }
            is HttpException -> {
                when (val code = e.code()) {
                    401 -> {
                        if (Timber.treeCount() > 0) {
                            Timber.w("onErrorResumeNext. Server returned 401. ${e.message}")
                        }
                        wanderUser.isLoggedOut = true
                        if (Timber.treeCount() > 0) {
                            Timber.w("wanderUser.isLoggedOut = ${wanderUser.isLoggedOut}")
                        }
                        Single.error(e)
                    }
                    404 -> {
                        if (Timber.treeCount() > 0) {
                            Timber.e("onErrorResumeNext. Server returned 404. ${e.message}")
                        }
                        wanderUser.isLoggedOut = true
                        if (Timber.treeCount() > 0) {
                            Timber.w("wanderUser.isLoggedOut = ${wanderUser.isLoggedOut}")
                        }
                        if (Timber.treeCount() > 0) {
                            Timber.d("Will signOut user = $wanderUser.clientUserKey")
                        }
                        SignOutHelper.signOut(wanderUser.clientUserKey)
                                .observeOn(Schedulers.io())
                                .subscribe({
                                    if (Timber.treeCount() > 0) {
                                        Timber.d("initAccountsInSynchronized: signOut for user that is not logged in: ${wanderUser.clientUserKey}")
                                    }
                                }, { error ->
                                    if (Timber.treeCount() > 0) {
                                        Timber.d(error, "initAccountsInSynchronized: exception on signOut ${wanderUser.clientUserKey}")
                                    }
                                })
                        if (Timber.treeCount() > 0) {
                            Timber.w("throwing: LogoutException: ${wanderUser.wanderUserId}")
                        }
                        Single.error(LogoutException("user is logged out Exception"))
                    }
                    else -> {    // do not signOut
                        Single.error(e)
                    }
                }
            }
            is LogoutException -> {
                if (Timber.treeCount() > 0) {
                    Timber.w("logoutException occurred")
                }
                wanderUser.isLoggedOut = true
                Single.error(e)
            }
            else -> {
                if (Timber.treeCount() > 0) {
                    Timber.w(e, "error updating policy. error = ${e.message}")
                }
                Single.just(wanderUser)
            }
        }
    }

    /**
     * Same per-account policy refresh as updateLoginAuthZ, but errors go through handleRxError,
     * which logs less.
     */
    fun updateLoginRx(): Observable<User> {
        return getAccounts().flatMap { wanderUser ->
            (wanderUser.wanderService.userPolicy(wanderUser.wanderUserId).map(wanderUser::updatePolicyInfo)
                    .flatMap { wu -> wu.addAccount().andThen(Single.just(wu)) }
                    .onErrorResumeNext { e -> handleRxError(wanderUser, e) }.toObservable())
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Same mapping as handleAuthZError: 401 marks the user logged out and re-emits, 404 also signs
     * out and emits LogoutException, other codes re-emit, and errors that are not HTTP or logout
     * errors yield the user.
     */
    private fun handleRxError(wanderUser: User, e: Throwable): SingleSource<out User> {
        return when (e) {
            is retrofit2.adapter.rxjava3.HttpException -> when (val code = e.code()) {
                401 -> {
                    wanderUser.isLoggedOut = true
                    Single.error(e)
                }
                404 -> {
                    wanderUser.isLoggedOut = true
                    SignOutHelper.signOut(wanderUser.clientUserKey)
                            .observeOn(Schedulers.io())
                            .subscribe({
                                if (Timber.treeCount() > 0)
                                    Timber.d("initAccountsInSynchronized: signOut for user that is not logged in: ${wanderUser.clientUserKey}")
                            }, { error ->
                                if (Timber.treeCount() > 0)
                                    Timber.d(error, "initAccountsInSynchronized: exception on signOut ${wanderUser.clientUserKey}")
                            })
                    if (Timber.treeCount() > 0)
                        Timber.d("throwing: LogoutException: ${wanderUser.wanderUserId}")

                    Single.error(LogoutException("user is logged out Exception"))
                }
                else -> Single.error(e)
            }
            is HttpException -> when (val code = e.code()) {
                401 -> {
                    wanderUser.isLoggedOut = true
                    Single.error(e)
                }
                // when takes the first matching branch, so a 401 is handled by the branch above
                // and only 404 reaches this sign-out.
                404, 401 -> {
                    wanderUser.isLoggedOut = true
                    SignOutHelper.signOut(wanderUser.clientUserKey)
                            .observeOn(Schedulers.io())
                            .subscribe({
                                if (Timber.treeCount() > 0)
                                    Timber.d("initAccountsInSynchronized: signOut for user that is not logged in: ${wanderUser.clientUserKey}")
                            }, { error ->
                                if (Timber.treeCount() > 0)
                                    Timber.d(error, "initAccountsInSynchronized: exception on signOut ${wanderUser.clientUserKey}")
                            })
                    if (Timber.treeCount() > 0)
                        Timber.d("throwing: LogoutException: ${wanderUser.wanderUserId}")
                    Single.error(LogoutException("user is logged out Exception"))
                }
                else -> Single.error(e)
            }
            is LogoutException -> {
                if (Timber.treeCount() > 0)
                    Timber.w("logoutException occurred")
                wanderUser.isLoggedOut = true
                Single.error(e)
            }
            else -> {
                if (Timber.treeCount() > 0)
                    Timber.w(e, "error updating policy")
                Single.just(wanderUser)
            }
        }
    }

    /**
     * accounts runs its callback on the calling thread before it returns, so result is filled by
     * the time it is returned. Can block on the first DB load, and returns an empty list when
     * nothing matches.
     */
    internal fun getUsersByAccount(accountId: String): List<User> {
        var result: List<User> = emptyList()
        apo.accounts { user ->
            result = user.filter { it.accountId == accountId }
        }
        return result
    }

    /**
     * Secure-storage keys are prefix plus wanderUserId; for example, user id 42 gives
     * ROAM_REFRESH_TOKEN_KEY_42. Changing a prefix leaves earlier tokens unreadable.
     */
    companion object {
        private const val REFRESH_TOKEN_KEY_PREFIX = "ROAM_REFRESH_TOKEN_KEY_"
        private const val AUTHZ_ACCESS_TOKEN = "ROAM_AUTHZ_ACCESS_TOKEN_KEY_"
    }
}
