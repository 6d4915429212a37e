/*
 * Builds User objects from tokens and gives each one a Retrofit WanderService whose OkHttp client
 * adds headers and cookies and renews credentials when they expire or a call returns 401. Sign-in
 * posts an identity token to the token endpoint and follows 307 redirects with the returned
 * cookie. A 404 from that endpoint falls back to the signup endpoint. The shared static
 * Ronin.tokenType decides, on each request, whether the user's access token travels as a Bearer
 * header (AUTHZ_TOKEN) or as a Wander-Auth-Token cookie (WANDER_TOKEN). The interceptor and the
 * refresh code change the User in place, so later requests use whatever tokens the last refresh
 * stored.
 */
package com.hp.ronin.print.wander

import android.content.Context
import android.os.Build
import android.webkit.URLUtil
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.hp.ronin.print.common.LogoutException
import com.hp.ronin.print.common.MyIOException
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.TokenType
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level2.AccessRefreshToken
import com.hp.ronin.print.level3.RoamUpdateProvider
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.ErrorDTO
import hp.secure.storage.SecureStorage
import hp.secure.storage.SecuredString
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * The injected Retrofit.Builder is a var because getWanderServiceApi swaps it for a new builder in
 * the AUTHZ case, and every later service built here reuses that replacement. The lateinit fields
 * must be injected before any service's interceptor runs, because the headers, the token renewal
 * and the 401 handling all read them.
 */
@ApplicationScoped
class UserFactory @Inject constructor(
    private var builder: Retrofit.Builder,
    @Named("OkHttp_Base")
    private val okHttpClient: OkHttpClient,
    private val gson: Gson
) {
    /**
     * Supplies fresh AUTHZ access tokens through updateToken, which only getNewToken calls.
     */
    @Inject
    lateinit var sdkReceiver: RoamUpdateProvider

    /**
     * Used only to read this app's package name and version name for request headers.
     */
    @Inject
    lateinit var callingAppContext: Context

    /**
     * Holds the current AUTHZ access token under ROAM_AUTHZ_ACCESS_TOKEN_KEY_ plus wanderUserId;
     * the 401 handler compares it with the token that failed.
     */
    @Inject
    lateinit var secureStorage: SecureStorage

    /**
     * Returns null when the JWT has no string wander_userid claim. Only the non-null tokens are
     * copied, so User defaults stay for missing ones. fixWanderServiceApi runs last because
     * building the service reads accessToken and regionToken.
     */
    fun getUserFromJwt(jwt: JWT, clientUserKey: String, wanderToken: AccessRefreshToken): User? {
        return jwt.getClaim("wander_userid").asString()?.let { id ->
            User(id).apply {
                wanderToken.accessToken?.let { accessToken = it }
                wanderToken.refreshToken?.let { refreshToken = it }
                wanderToken.regionToken?.let { regionToken = it }
                updateUserAdminFromJwt(this, jwt)
                this.clientUserKey = clientUserKey
                fixWanderServiceApi(this)
            }
        }
    }

    /**
     * A missing wander_roles claim or a list without "ADMIN" gives false. Refreshes call this
     * again, so admin status follows the newest access token.
     */
    private fun updateUserAdminFromJwt(user: User, jwt: JWT) {
        val roles = jwt.getClaim("wander_roles").asList(String::class.java)
        user.isAdmin = roles?.contains("ADMIN") ?: false
    }


    /**
     * The JWT constructor throws on a malformed token; isAuthZToken catches that, while
     * updateTokenRecursive lets it propagate.
     */
    fun parseJwt(token: String) = JWT(token)

    /**
     * regionToken is set before the service is built, and because the parameter is non-null,
     * getWanderServiceApi never applies its default region cookie to these users.
     */
    fun createUserAuthz(clientUserKey: String, authZToken: String, regionToken: String) =
        User("").apply {
            this.clientUserKey = clientUserKey
            accessToken = authZToken
            Timber.d("createUserAuthz")
            this.regionToken = regionToken
            Timber.d("Creating a user with regionToken=$regionToken")
            fixWanderServiceApi(this)
        }

    /**
     * Replaces the user's service with a freshly built client and interceptor; call it again after
     * token type or base URL settings change.
     */
    fun fixWanderServiceApi(user: User) {
        user.wanderService = getWanderServiceApi(user)
    }

    /**
     * executeTokenRequest blocks inside Single.create on the subscriber's thread, since no
     * scheduler is set here; an IOException it throws reaches the subscriber as an error. 200
     * succeeds; 404 becomes a MyIOException that onErrorResumeNext turns into signUp; a null token
     * or any other code fails with the code in the message.
     */
    fun signInOrSignUpUserRx(hpIdToken: String): Single<AccessRefreshToken> {
        return Single.create { singleOnSubscribe: SingleEmitter<AccessRefreshToken> ->

            val accessRefreshToken = executeTokenRequest(hpIdToken = hpIdToken)
            if (accessRefreshToken == null) {
                singleOnSubscribe.onError(Throwable("error: no token"))
            } else if (accessRefreshToken.responseCode == 200) {
                singleOnSubscribe.onSuccess(accessRefreshToken)
            } else if (accessRefreshToken.responseCode == 404) {
                singleOnSubscribe.tryOnError(
                    MyIOException(accessRefreshToken.responseCode)
                )
            } else {
                singleOnSubscribe.tryOnError(Throwable("error: ${accessRefreshToken.responseCode}"))
            }
        }.onErrorResumeNext { throwable ->
            if (throwable is MyIOException && throwable.code == 404) {
                Timber.d("need to signUp first?")
                signUp(hpIdToken)
            } else Single.error<AccessRefreshToken>(throwable)
        }
    }

    /**
     * The first call posts to the base token endpoint. On 307 the response is closed and the
     * method calls itself with the Location header as URL and the Set-Cookie value as an extra
     * cookie, repeating for as long as the server answers 307.
     */
    @Throws(IOException::class)
    private fun executeTokenRequest(
        hpIdToken: String,
        redirectLocation: String? = null,
        wanderRegion: String? = null
    ): AccessRefreshToken? {
        Timber.d("executeTokenRequest. redirectLocation=$redirectLocation, wanderRegion=$wanderRegion")
        val builder = Request.Builder()
        if (redirectLocation == null) {
            builder.url("${Ronin.Wander.WANDER_BASE_URL}api/v1/token?scope=offline_access")
        } else builder.url(redirectLocation)
        // This cookie goes in before the identity cookie, so a redirected request carries two
        // Cookie headers.
        wanderRegion?.let { builder.addHeader("Cookie", wanderRegion) }
        builder
            .addHeader("Cookie", "HPID_TOKEN=$hpIdToken")
            .post("{\"grant_type\": \"authorization_token\"}".toRequestBody(Ronin.Rest.MEDIA_TYPE_JSON))

        // execute() blocks the calling thread until the server answers.
        return okHttpClient.newCall(builder.build()).execute().run {
            // status code 307 means need to hit wander with returned cookies
            if (this.code == 307) {
                Timber.d("response.header(Ronin.Rest.SET_COOKIE) = ${this.header("Set-Cookie")}")
                this.close()
                executeTokenRequest(
                    hpIdToken,
                    this.header("location"),
                    this.header("Set-Cookie")
                )
            } else AccessRefreshToken.getAccessRefreshTokenFromTokenResponse(this)
        }
    }

    /**
     * The request carries the identity cookie and an empty body. subscribeOn(io) keeps the
     * blocking call off the subscriber's thread. Success also requires a parsed token with a
     * non-null accessToken; otherwise the error is "error: no token".
     */
    private fun signUp(hpIdJwt: String): Single<AccessRefreshToken> {
        return Single.create { singleOnSubscribe: SingleEmitter<AccessRefreshToken> ->
            Timber.d("preparing request")

            okHttpClient.newCall(
                Request.Builder()
                    .url("${Ronin.Wander.WANDER_BASE_URL}api/v1/signup?scope=offline_access")
                    .addHeader("Cookie", "HPID_TOKEN=$hpIdJwt")
                    .post(ByteArray(0).toRequestBody())
                    .build()
            ).execute().apply {
                if (this.isSuccessful) {
                    AccessRefreshToken.getAccessRefreshTokenFromTokenResponse(this)?.let { token ->
                        if (this.code in 200..300) {
                            token.accessToken?.let {
                                singleOnSubscribe.onSuccess(token)
                            }
                                ?: singleOnSubscribe.tryOnError(Throwable("error: no token"))
                        }
                    } ?: singleOnSubscribe.tryOnError(Throwable("error: no token"))
                } else {
                    // Reading the body here consumes it; it is used only for logging.
                    Timber.d("exception on signup: ${this.code} : ${this.message} : ${this.body?.string()}")
                    singleOnSubscribe.tryOnError(Throwable("error: ${this.code}"))
                }
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns true only when the JWT header has a kid containing "authz", e.g. kid "x-authz-1". A
     * missing kid or a parse failure gives false.
     */
    private fun isAuthZToken(authZToken: String): Boolean {
        return try {
            val parsedJWT = parseJwt(authZToken)
            if(parsedJWT.header.containsKey("kid")) {
                parsedJWT.header["kid"]?.contains("authz") ?: false
            } else
                false
        } catch (e: Exception) {
            Timber.e("Exception parsing JWT Token = $e")
            false
        }
    }

    /**
     * Emits whatever sdkReceiver.updateToken returns. The 401 handler subscribes on io with a
     * timeout and blocks, so a slow provider ends in a timeout exception that its catch logs.
     */
    private fun getNewToken(): Single<String> {
        return Single.create{ singleOnSubscribe: SingleEmitter<String> ->
            singleOnSubscribe.onSuccess(sdkReceiver.updateToken())
        }
    }

    /**
     * Detection here can only set AUTHZ_TOKEN and never sets WANDER_TOKEN back. Because tokenType
     * is global, one AUTHZ user switches every existing interceptor, since each interceptor reads
     * it on each request.
     */
    private fun getWanderServiceApi(user: User): WanderService {
        Timber.d("getWanderServiceApi()")
        if (isAuthZToken(user.accessToken.toString())) {
            Ronin.tokenType = TokenType.AUTHZ_TOKEN
        }
        // For AUTHZ users without a region, a full "Wander-Region=..." cookie string is built from
        // the selected stack.
        if(user.regionToken == null && Ronin.tokenType == TokenType.AUTHZ_TOKEN) {
            user.regionToken = "Wander-Region=${Ronin.selectedStack.authzRegionCookie}"
        }

        // newBuilder derives from the injected client and shares its dispatcher, which is why
        // cancelAll below reaches other calls too. The interceptor holds this user and reads the
        // current tokens on every request.
        val httpClientAuthorizationInterceptor =
            okHttpClient.newBuilder().addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {



                    var builder = chain.request().newBuilder()

                    if(Ronin.tokenType == TokenType.AUTHZ_TOKEN) {
                        Timber.d("Adding AuthZ headers")
                        addCommonHeadersAuthZ(builder, user.accessToken.toString())
                    } else {
                        addCommonHeaders(builder)
                    }


                    // For WANDER users the token is renewed before sending. If renewal throws,
                    // including the LogoutException from updateToken, the request still goes out
                    // without the Wander cookie being replaced.
                    if (user.isAccessTokenInvalid()) {
                        if (Ronin.tokenType == TokenType.WANDER_TOKEN) {
                            try {
                                if (updateToken(user)) builder = replaceCookie(builder, user)
                            } catch (e: Exception) {
                                Timber.w("exception = $e")
                            }
                        }
                    } else {
                        if (Ronin.tokenType == TokenType.WANDER_TOKEN) {
                            builder = replaceCookie(builder, user)
                        }
                    }

                    // AUTHZ requests get only the region cookie; the token already travels in the
                    // Authorization header.
                    if(Ronin.tokenType == TokenType.AUTHZ_TOKEN) {
                        builder = replaceCookieAuthZ(builder, user)
                    }
                    val request = builder.build()
                    Timber.d("Access Token and Region Token Headers: ${request.headers.names()}")
                    val response: Response = chain.proceed(request)

                    // Only a 401 triggers renewal, and each path retries at most once; the retried
                    // response is returned without checking it again.
                    if (response.code == 401) {
                        Timber.d("401 Error!!")
                        if (Ronin.tokenType == TokenType.WANDER_TOKEN) {
                            // Wander Token
                            try {
                                // Renews through the refresh cookie and re-sends with a Cookie
                                // header rebuilt from the new access token.
                                if (updateToken(user)) {
                                    Timber.d("We have a Wander Token, trying to update the token")
                                    builder = replaceCookie(request.newBuilder(), user)
                                    val newRequest = builder.build()
                                    Timber.d("Retry the request")
                                    response.close()
                                    return chain.proceed(newRequest)
                                } else {
                                    Timber.d("Return the response")
                                }
                            } catch (e: Exception) {
                                Timber.e("We got an exception = ${e.message}")
                            }
                        } else if (Ronin.tokenType == TokenType.AUTHZ_TOKEN) {
                            // AUTHZ Token
                            try {
                                Timber.d("We got 401, on an AUTHZ Token")
                                // Takes the text after "Bearer ". A header without that prefix
                                // makes get(1) throw, and the catch below returns the original
                                // 401.
                                val requestToken = request.header("Authorization")?.split("Bearer ")
                                    ?.get(1)
                                val encryptedToken = secureStorage.get(
                                    "ROAM_AUTHZ_ACCESS_TOKEN_KEY_${user.wanderUserId}"
                                )
                                // When no stored token exists, every queued and running call on
                                // the shared dispatcher is cancelled, and the code below still
                                // runs.
                                if (encryptedToken?.string.isNullOrEmpty()) {
                                    Timber.d("Stored Token does not exist. Cancel all the call.")
                                    okHttpClient.dispatcher.cancelAll()
                                }
                                if (!requestToken.isNullOrEmpty()) {
                                    // Renews only when the failing request used the token in
                                    // storage. If another request already stored a newer one, the
                                    // 401 is returned unchanged.
                                    if (requestToken == encryptedToken?.string) {
                                        user.accessToken = null
                                        secureStorage.delete(
                                            "ROAM_AUTHZ_ACCESS_TOKEN_KEY_${user.wanderUserId}"
                                        )
                                        Timber.d(
                                            "Token is expired. Removed the token=${
                                                secureStorage.get(
                                                    "ROAM_AUTHZ_ACCESS_TOKEN_KEY_${user.wanderUserId}"
                                                )?.string
                                            }"
                                        )
                                        Timber.d("Requesting new token...")
                                        val newAccessToken = getNewToken().subscribeOn(Schedulers.io()).timeout(Ronin.Servers.AUTHZ_TOKEN_REFRESH_TIMEOUT, TimeUnit.SECONDS).blockingGet()
                                        // Accepts only a non-empty token that differs from the one
                                        // that failed; it is stored, replaces the Authorization
                                        // header, and the request is sent once more.
                                        if (!newAccessToken.isNullOrEmpty() && newAccessToken != requestToken) {
                                            Timber.d("New access token received.")
                                            user.accessToken = newAccessToken
                                            secureStorage.put(
                                                "ROAM_AUTHZ_ACCESS_TOKEN_KEY_${user.wanderUserId}",
                                                SecuredString(user.accessToken)
                                            )

                                            Timber.d("Building new access token to the HTTPClient header")
                                            builder.removeHeader("Authorization")
                                            builder.addHeader(
                                                "Authorization",
                                                "Bearer ${user.accessToken}"
                                            )
                                            val newRequest = builder.build()
                                            Timber.d("SdkReceiver. UpdateToken. New Access Token set")
                                            response.close()
                                            return chain.proceed(newRequest)
                                        } else {
                                            // Cancels all calls on the shared dispatcher when
                                            // renewal gives nothing new, so pending requests stop
                                            // instead of failing again.
                                            Timber.d("New token is empty / same as previous call. Cancel all the call.")
                                            okHttpClient.dispatcher.cancelAll()
                                        }

                                    }
                                }
                            } catch (e: Exception) {
                                Timber.w("Called failed, error = ${e.message}")
                            }
                        }

                        return response
                    }

                    return response
                }

            })


        // AUTHZ services use a Gson that serializes only @Expose fields and Prod.wanderBaseUrl as
        // base URL. When that URL is invalid, Prod.wanderBaseUrl is overwritten globally, and the
        // fallback builder also covers baseUrl throwing.
        if (Ronin.tokenType == TokenType.AUTHZ_TOKEN) {
            val newGson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            if (!URLUtil.isValidUrl(Prod.wanderBaseUrl)) {
                Timber.e("SDK wasn't initiate properly, the wanderBaseUrl is null or invalid= ${Prod.wanderBaseUrl}")
                Prod.wanderBaseUrl = "https://service.example"
            }
            builder = try {
                Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(Prod.wanderBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(newGson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            } catch (e: Exception){
                Timber.e("Error creating Retrofit object. Error = ${e.message}")
                Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl("https://service.example")
                    .addConverterFactory(GsonConverterFactory.create(newGson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            }
        }

        // client(httpClient) overrides the client set on the builder, so the interceptor client is
        // the one used.
        val httpClient = httpClientAuthorizationInterceptor.build()
        val retroFit = builder.client(httpClient).build()
        return retroFit.create(WanderService::class.java)
    }

    /**
     * Locale "en_US" becomes "en-US", and the device model is sent as MANUFACTURER:::MODEL.
     * addHeader appends, so both header helpers assume a request without these headers.
     */
    private fun addCommonHeadersAuthZ(builder: Request.Builder, authZToken: String) {
        val package_name = callingAppContext.applicationInfo.packageName
        val version_name = callingAppContext.packageManager.getPackageInfo(callingAppContext.applicationInfo.packageName, 0).versionName.orEmpty()
        val locale = Locale.getDefault().toString()

        builder.apply {
            addHeader("x-header-os", "ANDROID")
            addHeader("x-header-os-version", Build.VERSION.RELEASE)
            addHeader("x-header-client-device-model", "${Build.MANUFACTURER}:::${Build.MODEL}")
            addHeader("x-header-locale", locale.replace('_', '-'))
            addHeader("x-apikey", Ronin.selectedStack.wanderClientID)
            addHeader("Authorization", "Bearer $authZToken")
            addHeader("x-header-app-name", package_name)
            addHeader("x-header-app-version", version_name)
            addHeader("x-header-sdk-version", "2.6.540")
        }

        Timber.d("BuildConfig. Package Name = $package_name")
        Timber.d("BuildConfig. Version Name = $version_name")
        Timber.d("BuildConfig. Library Version = 2.6.540")
    }

    /**
     * Same headers as the AUTHZ variant but without Authorization, because WANDER users
     * authenticate through the cookie set in replaceCookie.
     */
    private fun addCommonHeaders(builder: Request.Builder) {
        val package_name = callingAppContext.applicationInfo.packageName
        val version_name = callingAppContext.packageManager.getPackageInfo(callingAppContext.applicationInfo.packageName, 0).versionName.orEmpty()
        val locale = Locale.getDefault().toString()

        builder.apply {
            addHeader("x-header-os", "ANDROID")
            addHeader("x-header-os-version", Build.VERSION.RELEASE)
            addHeader("x-header-client-device-model", "${Build.MANUFACTURER}:::${Build.MODEL}")
            addHeader("x-header-locale", locale.replace('_', '-'))
            addHeader("x-apikey", Ronin.selectedStack.wanderClientID)
            addHeader("x-header-app-name", package_name)
            addHeader("x-header-app-version", version_name)
            addHeader("x-header-sdk-version", "2.6.540")
        }

        Timber.d("BuildConfig. Package Name = $package_name")
        Timber.d("BuildConfig. Version Name = $version_name")
        Timber.d("BuildConfig. Library Version = 2.6.540")
    }

    /**
     * Signs the user out synchronously by clientUserKey and returns the exception for the caller
     * to throw.
     */
    private fun logoutUser(user: User): Exception {
        Timber.d("logoutUser. clientUserKey = ${user.clientUserKey}, WanderUserID = ${user.wanderUserId}")
        SignOutHelper.signOutBlocking(user.clientUserKey)
        return LogoutException("user is logged out Exception")
    }

    /**
     * Drops any existing Cookie and sends regionToken as the whole cookie, so it must already have
     * the "Wander-Region=..." form that getWanderServiceApi builds.
     */
    private fun replaceCookieAuthZ(builder: Request.Builder, user: User): Request.Builder {
        var cookie = ""
        builder.removeHeader("Cookie")

        user.regionToken?.let { cookie += "; Wander-Region=$it" }
        Timber.d("region token = $cookie")

        builder.addHeader(
            "Cookie",
            user.regionToken.toString()
        )
        Timber.d("replaceCookie, regionToken: ${user.regionToken}")
        return builder
    }

    /**
     * Example: accessToken "a1" and regionToken "eu" give "Wander-Auth-Token=a1;
     * Wander-Region=eu"; with no region, only the auth part is sent.
     */
    private fun replaceCookie(builder: Request.Builder, user: User): Request.Builder {
        var cookie = ""
        builder.removeHeader("Cookie")

        user.regionToken?.let { cookie += "; Wander-Region=$it" }
        builder.addHeader(
            "Cookie",
            "Wander-Auth-Token=${user.accessToken}${cookie}"
        )
        Timber.d("replaceCookie, regionToken: ${user.regionToken}")
        return builder
    }


    /**
     * Renews the token and, when renewal marked the user logged out, signs out and throws
     * LogoutException; otherwise returns whether a new access token was stored.
     */
    @Throws(Exception::class)
    private fun retryRequest(user: User): Boolean {
        val updateToken = updateTokenRecursive(user)
        if (user.isLoggedOut) {
            throw logoutUser(user)
        }
        return updateToken

    }

    /**
     * Returns true only when a new access token was stored. When renewal set isLoggedOut, it signs
     * out and throws, and the interceptor's catch absorbs the exception.
     */
    @Throws(Exception::class)
    private fun updateToken(user: User): Boolean {
        Timber.d("updateToken")
        val updateToken = updateTokenRecursive(user)
        if (user.isLoggedOut) {
            Timber.w("Throw logoutUser. wanderUserID = ${user.wanderUserId}")
            throw logoutUser(user)
        }
        return updateToken
    }

    // this method can change wander regions, so it calls itself again with the new region cookie
    @Throws(IOException::class)
    private fun updateTokenRecursive(user: User): Boolean {
        var isTokenUpdated = false

        val builder = Request.Builder()
            .url("${Ronin.Wander.WANDER_BASE_URL}api/v1/token")
        var cookie = ""
        user.regionToken?.let { cookie = "; Wander-Region=$it" }

        builder
            .addHeader(
                "Cookie",
                "Wander-Refresh-Token=${user.refreshToken}${cookie}"
            )
            .post("{\"grant_type\": \"refresh_token\"}".toRequestBody(Ronin.Rest.MEDIA_TYPE_JSON))

        // use closes the response on every branch, including after the 400 body is read.
        okHttpClient.newCall(builder.build()).execute().use<Response, Unit> { response ->
            Timber.d("updateToken result: ${response.code} + ${response.message}")


            if (response.isSuccessful) {
                val accessRefreshToken = AccessRefreshToken.getAccessRefreshTokenFromTokenResponse(response)
                accessRefreshToken?.let {
                    accessRefreshToken.regionToken?.let { regionToken ->
                        user.regionToken = regionToken

                    }
                }
                accessRefreshToken?.let {
                    accessRefreshToken.accessToken?.let { newAccessToken ->
                        updateUserAdminFromJwt(user, parseJwt(newAccessToken))
                        user.accessToken = newAccessToken
                        isTokenUpdated = true
                    }
                }
            } else if (response.code == 307) {
                // replace the region cookie to correct region and retry
                Timber.d("updateTokenRecursive")

                // Without a region cookie in the 307 response there is no retry, and the result
                // stays false.
                val newRegionCookie = AccessRefreshToken.getRegionCookie(response)
                newRegionCookie?.let {
                    user.regionToken = newRegionCookie
                    isTokenUpdated = updateTokenRecursive(user)
                }
            } else if (response.code == 401) {
                Timber.d("updateToken: 401 - logout")
                user.isLoggedOut = true
            } else if (response.code == 400) {
                response.body?.string()?.let { responseBody ->
                    ErrorDTO.tryCreate(gson, responseBody)?.let { errorDTO ->
                        if (errorDTO.message == "IDM cookie does not exist.") {
                            Timber.d("updateToken: idm cookie does not exist - logout - ${user.wanderUserId}")
                        }
                    }
                    user.isLoggedOut = true
                }
            }
        }

        return isTokenUpdated
    }
}
