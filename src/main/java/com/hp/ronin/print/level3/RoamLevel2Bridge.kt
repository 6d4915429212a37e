/*
 * Exposes sign-in, sign-out, job counting, nearby-printer registration, file upload and
 * push-message handling to a host app by handing each request to injected level-2 managers and
 * wrapping their Rx streams. Every public method except isLevel2Initialized first makes sure
 * initInjector has run, because the lateinit fields stay unset until then. Asynchronous work
 * mostly runs on the io scheduler, returns on the Android main thread and reports through a host
 * callback, while several subscriptions are held in rxJavaDisposable. Uploads are also tracked in
 * two maps keyed by a string, one holding the running subscription and one the local file copy.
 * cancelJobUpload and the upload completion and error paths clear both maps.
 */
package com.hp.ronin.print.level3

import android.content.Context
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import com.hp.ronin.print.common.InvalidConfiguration
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.TokenType
import com.hp.ronin.print.common.configValidAuthZ
import com.hp.ronin.print.common.configValidWander
import com.hp.ronin.print.di.HelperModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.AccountManager
import com.hp.ronin.print.level2.JobManager
import com.hp.ronin.print.level2.JobUploadSettings
import com.hp.ronin.print.level2.JobUploadStatus
import com.hp.ronin.print.level2.PrinterManager
import com.hp.ronin.print.level2.RoamFirebaseMessageHandler
import com.hp.ronin.print.level2.SignOutManager
import com.hp.ronin.print.level2.UploadSettings
import com.hp.ronin.print.level2.UserData
import com.hp.ronin.print.services.JobSchedulerHelper
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler
import com.hp.ronin.print.ui.presenters.UploadPresenter
import com.hp.ronin.print.wander.data.User
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * The error reported to host callbacks when a failure carries no code or message of its own.
 */
const val ERROR_UNKNOWN = "Unknown Error"

@Suppress("unused")
class RoamLevel2Bridge @Inject constructor() {

    /**
     * Holds the context weakly; uploadJobContentUri dereferences it with !!, while cancelJobUpload
     * skips cache cleanup when it has been cleared.
     */
    @Inject
    internal lateinit var refContext: WeakReference<Context>

    /**
     * Held strongly and passed to jobSchedulerHelper.scheduleNsdScan after a successful AuthZ
     * login or token update.
     */
    @Inject
    internal lateinit var context: Context

    @Inject
    internal lateinit var accountManager: AccountManager

    @Inject
    internal lateinit var uploadPresenter: UploadPresenter

    @Inject
    internal lateinit var printerManager: PrinterManager

    @Inject
    internal lateinit var signOutManager: SignOutManager

    @Inject
    internal lateinit var roamFirebaseMessageHandler: RoamFirebaseMessageHandler

    @Inject
    internal lateinit var roamConfigProvider: RoamConfigProvider

    @Inject
    internal lateinit var jobManager: JobManager

    @Inject
    internal lateinit var scheduler: Scheduler

    @Inject
    internal lateinit var jobSchedulerHelper: JobSchedulerHelper

    /**
     * Holds subscriptions started here; CompositeDisposable.remove also disposes the removed item,
     * so each success path that removes its subscription ends it as well.
     */
    internal val rxJavaDisposable = CompositeDisposable()

    /**
     * Becomes true only after injection succeeds, and every later initInjector call then returns
     * without injecting again.
     */
    private var isInitialized = false

    // Keep a global hashmap of the file's path
    // We will need this later to make sure we delete this file
    internal val filePathHashMap = HashMap<String, File>()
    /**
     * Maps a key to a running upload subscription: the content URI string in uploadJobContentUri,
     * the job name string in the callback form of uploadJob; each access is wrapped in
     * synchronized(disposableHashMap).
     */
    private val disposableHashMap = HashMap<String, Disposable>()

    /**
     * Reports only whether initInjector has completed injection; it does not run injection itself.
     */
    fun isLevel2Initialized(): Boolean {
        return isInitialized
    }

    /**
     * Counts the jobs either for the given release printer or for the ROAM printers.
     */
    fun getJobsCount(callback: JobCountCallBack, releasePrinterId: String? = null) {
        initInjector()
        // The holder gets the value that subscribe returns, so the callbacks can dispose their own
        // subscription once a result arrives.
        val resultSubscriber = Ref.ObjectRef<Disposable?>()

        // A non-null releasePrinterId selects the per-printer count; null selects the ROAM printer
        // count.
        resultSubscriber.element = (if (releasePrinterId != null) {
            Timber.d("Get Jobs count for this specific releasePrinterId = $releasePrinterId")
            jobManager.getPPJobCountRx(releasePrinterId = releasePrinterId)
        } else {
            Timber.d("Get Jobs count for ROAM printers")
            jobManager.getROAMJobCountRx()
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {

                            // The subscription disposes itself after the single result; the
                            // callback then receives the count unchanged.
                            resultSubscriber.element!!.dispose()

                            // The job manager has already counted the jobs in the statuses it asks for.
                            callback.success(it)
                        },
                        { throwable ->
                            resultSubscriber.element!!.dispose()
                            // A JobException passes its own error code to the host; any other
                            // failure is logged and reported as generic text.
                            if (throwable is JobException) {
                                callback.error(throwable.errorCode)
                            } else {
                                Timber.e(throwable)
                                callback.error("Unknown Error")
                            }
                        }
                )

        // Tracked in the composite so it is held together with the other subscriptions started
        // here.
        rxJavaDisposable.add(resultSubscriber.element!!)
    }

    /**
     * Blocks the calling thread until the registration stream terminates, then returns the last id
     * it emitted, or -1 if it emitted none.
     */
    fun registerForNearbyNotifications(uuid: String? = null): Long {
        initInjector()

        var subscriptionId : Long = -1

        printerManager.registerNearbyPrinterRx(uuid)
                .subscribeOn(Schedulers.io())
                .blockingSubscribe {

                    subscriptionId = it
                    Timber.d("Ronin: Roam SDK Registered for notifications. Subscription Id $subscriptionId ")

                }

        return subscriptionId

    }

    /**
     * Same blocking pattern as registration: returns the last emitted response, or -1 when the
     * stream emits nothing.
     */
    fun unregisterFromNearbyNotifications(uuid: String? = null): Int {
        initInjector()

        var unSubscribeResponse = -1

        printerManager.unregisterNearbyPrinterRx(uuid)
                .subscribeOn(Schedulers.io())
                .blockingSubscribe {

                    unSubscribeResponse = it

                }

        return unSubscribeResponse

    }

    // Completes once all the logged-in users have been read.
    private fun allowedToLogin(clientUserKey:String): Completable{

        // The set collects every stored user, but only the key comparison below decides the
        // outcome.
        val loggedInuser: LinkedHashSet<User> = LinkedHashSet<User>()
        val numOfUsersResultSubscriber = Ref.ObjectRef<Disposable?>()
        Timber.d("roamAllowsMultipleAccounts() = ${roamConfigProvider.roamAllowsMultipleAccounts()}")
        // Nothing is read until the returned Completable is subscribed, and each subscription
        // reads the users again.
        return Completable.create { emitter ->
            numOfUsersResultSubscriber.element = accountManager.getUsersRx(null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError {
                        Timber.e(it.message)
                        numOfUsersResultSubscriber.element?.dispose()
                    }
                    .doOnComplete {
                        emitter.onComplete()
                        numOfUsersResultSubscriber.element?.dispose()
                    }
                    .subscribe({ user ->
                        loggedInuser.add(user)
                        // Any stored user whose key differs from the one signing in signals
                        // maxUsersLoggedIn; for example, stored user "A" lets "A" through and
                        // rejects "B", and an empty store lets anyone through.
                        if (user.clientUserKey != clientUserKey) {
                            emitter.onError(IllegalStateException("maxUsersLoggedIn"))
                        }
                    },{
                        emitter.onError(it)
                        numOfUsersResultSubscriber.element?.dispose()
                    },{})


        }

    }

    /**
     * Sets the token type and validates the config synchronously, throwing on a bad config, then
     * reads all stored users and picks a login path in the completion handler; the result reaches
     * the host only through loginResult.
     */
    fun signInUserAuthZ(authZToken: String, clientUserKey: String, loginResult: LoginCallBack) {
        if (!isLevel2Initialized()) {
            initInjector()
        }

        Timber.d("signInUserAuthZ. clientUserKey = $clientUserKey")
        Timber.d("roamAllowsMultipleAccounts() = ${roamConfigProvider.roamAllowsMultipleAccounts()}")
        // Set before the config check, so the token type stays AUTHZ_TOKEN even if the check below
        // throws.
        Ronin.tokenType = TokenType.AUTHZ_TOKEN

        if (!configValidAuthZ()) {
            Timber.e("SDK Configuration has invalid parameters")

            throw java.lang.IllegalArgumentException("SDK Configuration has invalid parameters")
        }

        val loggedInUsers: LinkedHashSet<User> = LinkedHashSet<User>()
        // 1. Check if another  user got already logged in
        val resultSubscriber = Ref.ObjectRef<Disposable?>()
        // Users are only collected here; the decision waits for completion so it sees the full
        // set.
        resultSubscriber.element = accountManager.getUsersRx(null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loggedInUsers.add(it)

                }, {
                    Timber.e("resultSubscriber onError = ${it.message}")

                    resultSubscriber.element!!.dispose()
                    loginResult.error(ERROR_UNKNOWN)

                }, {

                    // With multiple accounts allowed the user is always created anew; otherwise
                    // two or more users give maxUsersLoggedIn, one user with another key gives
                    // maxUsersLoggedIn, the same key only refreshes the token, and no users starts
                    // a new login.
                    if (roamConfigProvider.roamAllowsMultipleAccounts()) {
                        //Allow multiple user login without any further validation
                        loginAuthZUser(clientUserKey, authZToken, loginResult)
                    } else {
                        if (loggedInUsers.size > 1) {
                            loginResult.error("maxUsersLoggedIn")

                        } else {
                            // Example: single-account mode with stored user "A"; key "A" goes to
                            // updateAuthzToken, key "B" gets maxUsersLoggedIn.
                            if (loggedInUsers.isNotEmpty() && loggedInUsers.first()
                                            .clientUserKey != clientUserKey) {

                                Timber.e(
                                        "Error. Other user logged in = ${loggedInUsers.first().clientUserKey}")
                                Timber.e("Client key = $clientUserKey")
                                loginResult.error("maxUsersLoggedIn")

                            } else if (loggedInUsers.isNotEmpty() && loggedInUsers.first()
                                            .clientUserKey == clientUserKey) {

                                // User already logged in. Just update the Authz Token.
                                Timber.d("User is already logged in. Just update the Authz Token.")
                                updateAuthzToken(loggedInUsers.first(), authZToken, loginResult)
                            } else {
                                Timber.d("New user is logging in. clientUserKey = $clientUserKey")
                                loginAuthZUser(clientUserKey, authZToken, loginResult)
                            }
                        }
                        Timber.d("getUsersRx() completed successfully")
                        resultSubscriber.element?.dispose()
                    }
                })
    }

    /**
     * Stores the new token for an existing user, then schedules background scanning and NSD
     * discovery before reporting success to the host.
     */
    private fun updateAuthzToken(user: User, authzToken: String, loginResult: LoginCallBack) {
        Timber.d("Update user = ${user.clientUserKey}")
        Timber.d("New AuthZ Token received")
        val resultSubscriber = Ref.ObjectRef<Disposable?>()

        resultSubscriber.element = accountManager.updateAuthZToken(user, authzToken)
                .doOnDispose { Timber.d("updateAuthZToken subscriber was disposed") }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // All success work sits inside let, so it runs only once the holder is filled;
                    // removing it from the composite also disposes it.
                    resultSubscriber.element?.let {

                        Timber.d("Schedule background scanning")
                        // Scanning is scheduled before loginResult.success, so the host is told of
                        // success only after both jobs are requested.
                        scheduler.scheduleJob(true)
                        jobSchedulerHelper.scheduleNsdScan(context)
                        Timber.d("Token was update successfully.")
                        loginResult.success()
                        rxJavaDisposable.remove(it)
                        Timber.d("resultSubscriber.isDisposed = ${resultSubscriber.element?.isDisposed}")

                    }


                }, {
                    // A LogInException passes its error code through; other errors are logged and
                    // reported as ERROR_UNKNOWN.
                    resultSubscriber.element!!.dispose()
                    // ERROR
                    if (it is LogInException) {
                        loginResult.error(it.errorCode)
                    } else {
                        Timber.e(it)
                        loginResult.error(ERROR_UNKNOWN)
                    }
                })

        rxJavaDisposable.add(resultSubscriber.element!!)

    }

    /**
     * Creates a new AuthZ user behind the testUsers gate, so when the SDK provides its own login
     * experience the create call never runs and the error branch handles the InvalidConfiguration.
     */
    private fun loginAuthZUser(clientUserKey: String, authZToken: String,
                               loginResult: LoginCallBack) {

        Timber.d("Sign in with clientUserKey = $clientUserKey")
        Timber.d("Sign in with authZToken")
        val loginSubscriber = Ref.ObjectRef<Disposable?>()

        loginSubscriber.element = testUsers()
                .andThen(accountManager.createUserAuthZ(clientUserKey, authZToken))
                .doOnDispose { Timber.d("createUserAuthZ subscriber was disposed") }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same order as a token update: background scanning and NSD discovery are
                    // scheduled first, then the host hears of success.
                    scheduler.scheduleJob(true)
                    jobSchedulerHelper.scheduleNsdScan(context)
                    loginResult.success()

                    loginSubscriber.element?.let {

                        rxJavaDisposable.remove(it)

                    }
                }, {
                    loginSubscriber.element!!.dispose()
                    // ERROR
                    if (it is LogInException) {
                        loginResult.error(it.errorCode)
                    } else {
                        Timber.e(it)
                        loginResult.error(ERROR_UNKNOWN)
                    }
                })

        // Added after subscribe returns; the success path removes it again, which also disposes
        // it.
        rxJavaDisposable.add(loginSubscriber.element!!)
    }

    /**
     * Signs out the user with the given client user key.
     */
    fun signOutUser(clientUserKey: String): Completable {
        initInjector()
        // The returned Completable is cold: neither the gate nor the sign-out runs until the
        // caller subscribes.
        return testUsers()
                .andThen(signOutManager.signOut(clientUserKey))
    }

    /**
     * Cancels the upload of the given file URI: disposes the running upload, deletes the local copy
     * and clears the upload cache once no uploads are left.
     */
    fun cancelJobUpload(fileUri: String, cancelResult: JobCancelCallBack) {
        initInjector()
        val resultSubscriber = Ref.ObjectRef<Disposable?>()

        // The callable runs on the io scheduler, so file deletion and cache cleanup stay off the
        // main thread.
        resultSubscriber.element = Observable
                .fromCallable {
                    // Fails only when the URI is in neither map; a URI with just a file entry or
                    // just a subscription entry still goes through the cleanup below.
                    if (!synchronized(disposableHashMap) { disposableHashMap.containsKey(fileUri) } && !filePathHashMap.containsKey(fileUri)) {
                        Timber.d("Can't find the file URI = $fileUri")
                        throw IOException("Can't find the file URI = $fileUri")
                    }else {

                        // Dispose the upload.
                        synchronized(disposableHashMap) { disposableHashMap[fileUri] }?.dispose()
                        Timber.d("Disposed the upload of ${fileUri}")

                        // Clear the cache if the all the Disposables are done.
                        uploadPresenter.fileUploadHelper.deleteFile(filePathHashMap[fileUri])
                        Timber.d("Deleted the file ${filePathHashMap[fileUri].toString()}")

                        // Both entries are removed after the file is deleted, so the emptiness
                        // check below sees this upload as gone.
                        synchronized(filePathHashMap) {
                            filePathHashMap.remove(fileUri)
                        }
                        synchronized(disposableHashMap) {
                            disposableHashMap.remove(fileUri)
                        }

                        // The cache directory is cleared only when no other upload subscription is
                        // tracked and the weak context is still alive.
                        if (synchronized(disposableHashMap) { disposableHashMap.isEmpty() }) {
                            refContext.get()?.let { uploadPresenter.fileUploadHelper.cleanupUploadFilesCache(it) }
                            Timber.d("Deleted cache directory")
                        }
                    }


                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    cancelResult.complete()
                    resultSubscriber.element?.dispose()
                }, {
                    resultSubscriber.element!!.dispose()
                    // The exception message is passed to the host when present, for example the
                    // not-found IOException text above.
                    cancelResult.error(it.message ?: ERROR_UNKNOWN)
                })
    }

    /**
     * Returns the account manager's stream as is; the caller subscribes and owns the result.
     */
    fun getLoggedInAccountsRx(): Observable<UserData> {
        initInjector()
        return accountManager.getLoggedInUsersRx()
    }

    /**
     * Both ids are optional and go straight to the job manager; the Single runs only when the
     * caller subscribes.
     */
    fun getJobUploadSettingsRx(clientUserKey: String? = null, wanderUserId: String? = null): Single<JobUploadSettings> {
        initInjector()
        return jobManager.getJobUploadSettingsRx(clientUserKey, wanderUserId)
    }

    /**
     * Returns the upload stream unsubscribed; unlike the callback form it enters nothing in the
     * maps, so cancelJobUpload cannot find it.
     */
    fun uploadJob(file: File, fileType: String, uploadSettings: UploadSettings, clientUserKey: String? = null): Observable<JobUploadStatus> {
        initInjector()
        return jobManager.uploadJobToQueueRx(clientUserKey, null, file, fileType, uploadSettings, true)
    }

    /**
     * Copies the content URI to a local file and uploads it, retrying on errors.
     */
    fun uploadJobContentUri(fileUri: Uri, uploadSettings: UploadSettings, clientUserKey: String? = null, callBack: JobUploadCallBack) {
        if (!isLevel2Initialized()) {
            initInjector()
        }
        // file name so we can delete it at the end
        var fileName: String? = null

        Timber.d("uploadJobContentUri: Upload the Content URI = $fileUri")
        val resultSubscriber = Ref.ObjectRef<Disposable?>()


        // Throws immediately if the weak context has been cleared, before any copy starts.
        val theContext = refContext.get()!!
        // The copy happens first; its result is turned into the upload stream, so no upload starts
        // unless the local copy succeeds.
        resultSubscriber.element = uploadPresenter.copyFileLocal(fileUri, theContext, refContext.get()!!.contentResolver)
                .flatMapObservable { fileResult ->

                    Timber.d("uploadJobContentUri: Get a PreSign Link")
                    // Keeps the last path segment of the local copy, for example "abc.pdf" from a
                    // path ending in "/abc.pdf"; it is used only in log messages.
                    val localFileName = fileResult.file.path.substringAfterLast('/')
                    fileName = localFileName
                    var ext = ""
                    // The MIME type comes from the original file name's extension and the match is
                    // case sensitive: "report.pdf" gives application/pdf, while "report.PDF" or a
                    // name without a dot falls to text/plain.
                    when(fileResult.filename.substringAfterLast('.')){
                        "txt" -> {
                            ext = "text/plain"
                        }
                        "pdf"->{
                            ext = "application/pdf"
                        }
                        "doc"->{
                            ext = "application/msword"
                        }
                        "jpg"->{
                            ext = "image/jpg"
                        }
                        "tiff"->{
                            ext = "image/tiff"
                        }
                        "png"->{
                            ext = "image/png"
                        }
                        "xml"->{
                            ext = "text/xml"
                        }
                        "json"->{
                            ext = "application/json"
                        }
                        else->{
                            ext = "text/plain"
                        }
                    }
                    // The copy is recorded under the content URI, then uploaded as a new job of
                    // that type; the job manager creates the job and PUTs to its pre-signed link.
                    RoamLevel2BridgeUploadJobContentUriSubscribeUploadJobRx(
                            Ref.ObjectRef(), Ref.ObjectRef(), this, clientUserKey, uploadSettings, fileUri
                    ).invoke(fileResult.copy(mimeType = ext))

                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // This will be invoked without any errors.
                    Timber.d("Observable UploadJobRX is disposed")
                    // Runs after completion, error or disposal and only logs.
                    Timber.d("Subscription Disposed = ${resultSubscriber.element?.isDisposed}")
                }.doOnDispose {

                    // When the stream is disposed, for example by cancelJobUpload, the
                    // subscription is dropped from the composite and from the URI-keyed map.
                    resultSubscriber.element?.let {
                        rxJavaDisposable.remove(it)
                        synchronized(disposableHashMap) { disposableHashMap.remove(fileUri.toString()) }
                    }

                }.doOnComplete {
                    // The delete looks up the path by the content URI string, the same key the
                    // map entry is removed under.
                    Timber.d("Deleting File $fileName")
                    // The file is looked up under the content URI string, so the upload must have
                    // recorded its copy under that key for the delete to find it.
                    uploadPresenter.fileUploadHelper.deleteFile(filePathHashMap[fileUri.toString()])
                    synchronized(filePathHashMap) {
                        filePathHashMap
                                .remove(fileUri.toString())
                    }
                }.retryWhen { attempts ->
                    attempts.zipWith(
                            Observable.range(
                                    1,
                                    2
                            ),
                            { throwable, retryCount ->
                                Timber.e("Error in $fileName Retry Count $retryCount")

                                // Each error is paired with a count from 1 to 2 and resubscription
                                // waits one second; the second error itself drops the tracked
                                // entries, deletes the local file and reports the error to the
                                // callback.
                                if (retryCount == 2) {
                                    resultSubscriber.element?.let {
                                        rxJavaDisposable.remove(it)
                                        synchronized(disposableHashMap) { disposableHashMap.remove(fileUri.toString()) }
                                    }
                                    Timber.e("Subscription Disposed = ${resultSubscriber.element?.isDisposed}")
                                    // Last attempt failed and we need to cleanup.
                                    Timber.d("Deleting File $fileName")
                                    uploadPresenter.fileUploadHelper.deleteFile(filePathHashMap[fileUri.toString()])
                                    synchronized(filePathHashMap) {
                                        filePathHashMap
                                                .remove(fileUri.toString())
                                    }
                                    // The error goes to the host from inside the retry handler,
                                    // not from the subscriber's error callback.
                                    callBack.error(throwable.message ?: ERROR_UNKNOWN)
                                }
                                throwable
                            }
                    )
                            .map { value ->
                                value
                            }
                            .delay(1000L, TimeUnit.MILLISECONDS)
                }.subscribe({

                }, {
                    // this will be invoked in case the file is corrupted.

                    val errorFileName = fileName

                    // Reached when an error passes the retry handler to the subscriber; it frees
                    // the file and both map entries before the host is told.
                    releaseResourceOnError(errorFileName, fileUri,it.message ?: ERROR_UNKNOWN, resultSubscriber.element)

                    callBack.error(it.message ?: ERROR_UNKNOWN)

                }, {
                    Timber.d("uploadJobContentUri: Upload Completed")
                    // On completion the subscription is removed from the composite, which disposes
                    // it, and from the URI map before the host hears of completion.
                    resultSubscriber.element?.let {
                        rxJavaDisposable.remove(it)
                        synchronized(disposableHashMap) { disposableHashMap.remove(fileUri.toString()) }
                    }
                    callBack.complete()
                })

        // Registered only after subscribe returns; the URI-keyed entry lets cancelJobUpload find
        // and dispose this upload.
        rxJavaDisposable.add(resultSubscriber.element!!)
        synchronized(disposableHashMap) { disposableHashMap[fileUri.toString()] = resultSubscriber.element!! }

        Timber.d("Subscription Disposed = ${resultSubscriber.element?.isDisposed}")

    }

    /**
     * Deletes the local file found by the URI string and drops the path entry keyed by it.
     * The disposable entries are released only when a subscription is passed in.
     */
    internal fun releaseResourceOnError(fileName: String? = null, fileUri: Uri? = null, error: String, subscription: Disposable? = null) {

        Timber.d("Deleting File $fileName")
        // A null fileUri becomes the string "null" as a key, so it matches only an entry stored
        // under that text.
        uploadPresenter.fileUploadHelper.deleteFile(filePathHashMap[fileUri.toString()])
        synchronized(filePathHashMap) {
            filePathHashMap
                    .remove(fileUri.toString())
            Timber.e("uploadJobContentUri: Error = $error")
            // Subscription entries are cleared only when a subscription is given; the file delete
            // and path removal happen either way.
            subscription?.let {
                rxJavaDisposable.remove(it)
                synchronized(disposableHashMap) { disposableHashMap.remove(fileUri.toString()) }
            }
        }
    }

    /**
     * Starts the upload immediately and reports only completion or failure; progress emissions are
     * ignored.
     */
    fun uploadJob(file: File, fileType: String, uploadSettings: UploadSettings, clientUserKey: String? = null, callBack: JobUploadCallBack) {
        initInjector()

        val resultSubscriber = Ref.ObjectRef<Disposable?>()


        resultSubscriber.element = jobManager.uploadJobToQueueRx(clientUserKey, null, file, fileType, uploadSettings, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                    callBack.error(it.message ?: ERROR_UNKNOWN)
                    resultSubscriber.element!!.dispose()
                }, {
                    callBack.complete()
                    resultSubscriber.element?.dispose()
                })

        rxJavaDisposable.add(resultSubscriber.element!!)
        // Keyed by the job name rather than a file path, so cancelJobUpload has to be given that
        // same name string to find this upload.
        synchronized(disposableHashMap) { disposableHashMap[uploadSettings.jobName.toString()] = resultSubscriber.element!! }
    }

    /**
     * Sets the token type and checks the config synchronously, throwing on a bad config, then
     * returns a cold chain that the caller must subscribe to.
     */
    fun signInUserRx(clientUserKey: String,
                     hpIdToken: String): Completable {
        if (!isLevel2Initialized()) {
            initInjector()
        }
        Ronin.tokenType = TokenType.WANDER_TOKEN

        if (!configValidWander()) {
            throw IllegalArgumentException("SDK Configuration has invalid parameters")
        }

        var signInResult: Completable
        // In single-account mode allowedToLogin runs between the gate and the sign-in; for
        // example, stored user "A" and key "B" fail with maxUsersLoggedIn before the account
        // manager is called.
        return if (roamConfigProvider.roamAllowsMultipleAccounts()) {
            signInResult = testUsers()
                    .andThen(accountManager.signInUserRx(clientUserKey, hpIdToken))

            signInResult
        } else {
            signInResult = testUsers()
                    .andThen(allowedToLogin(clientUserKey))
                    .andThen(accountManager.signInUserRx(clientUserKey, hpIdToken))

            signInResult

        }
    }


    /**
     * Subscribes on the spot without keeping the disposable or choosing a scheduler; a failure is
     * only logged and never reaches the caller.
     */
    fun handleFirebaseMessage(context: Context, remoteMessage: RemoteMessage?) {
        initInjector()
        Timber.d("SDK Received FireBase: handleFirebaseMessage $remoteMessage")

        roamFirebaseMessageHandler.processFirebaseMessage(context, remoteMessage).subscribe(
                { Timber.d("SDK Received Firebase message complete") },
                {
                    it?.let { Timber.e(it) }
                }
        )
    }

    /**
     * Passes the check to the message handler after injection; a null message is handed on as it
     * is.
     */
    fun isRoamFirebaseMessage(remoteMessage: RemoteMessage?): Boolean {
        initInjector()
        return roamFirebaseMessageHandler.isRoamFirebaseMessage(remoteMessage)
    }

    /**
     * The new token goes to the message handler synchronously, with no result returned to the
     * caller.
     */
    fun handleFirebaseTokenUpdate(context: Context, token: String) {
        initInjector()
        Timber.d("Received a new Firebase token")
        roamFirebaseMessageHandler.processNewToken(context, token)
    }

    // help methods
    private fun testUsers(): Completable {
        // Every chain that starts with this gate (sign-in, sign-out, AuthZ user creation) fails
        // with InvalidConfiguration when the SDK is set to provide its own login experience.
        return if (roamConfigProvider.roamSdkWillProvideLoginExperience()) {
            Completable.error(
                    InvalidConfiguration("User Management disabled: roamSdkWillProvideLoginExperience = true"))
        } else {
            Completable.complete()
        }
    }

    private fun initInjector() {

        if (!isInitialized) {
            // A default base URL is written only when none is set, and this happens before the
            // dependency graph is built.
            if (Prod.wanderBaseUrl.isEmpty()) {
                //Set default
                Timber.d("wanderBaseURL was empty. setting it to default = https://roam.api.example")
                Prod.wanderBaseUrl = "https://roam.api.example"
            }
            // Fills every @Inject field on this instance from a new helper component.
            Injector.get().newHelperComponent(HelperModule()).inject(this)
            // The flag is set only after injection returns, so if inject throws, the next call
            // tries again.
            isInitialized = true
        }
    }

}
