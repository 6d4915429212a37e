package testkit

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.hp.ronin.print.R
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.SdkInitConfig
import com.hp.ronin.print.di.ActivityModule
import com.hp.ronin.print.di.HelperModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level3.RoamController
import com.hp.ronin.print.level3.RoamLevel2Bridge
import com.hp.ronin.print.services.bluetooth.triggers.NearbyHelper
import com.hp.ronin.print.services.bluetooth.triggers.NearbyWorker
import com.hp.ronin.print.services.firebase.FirebaseMessageService
import com.hp.ronin.print.ui.activities.WanderAuthActivity
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import standin.CloudPrintServer

/**
 * Starts the app under Robolectric the way Android does (its manifest provider RoamInitializer,
 * which Robolectric does not start by itself), pointed at the cloud print stand-in through
 * RoamController.getRoamIntent, and signs users in through the app's own HP ID sign-in.
 *
 * One stand-in serves a whole sandbox: the app copies its URLs into static holders (Ronin.Wander,
 * Ronin.HpId) once, so tests seed their own users, printers and jobs on it.
 */
object RoamTestKit {

    val server: CloudPrintServer by lazy { CloudPrintServer().start() }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Configures the app for the stand-in (kept in secure storage), then starts the manifest's
     * providers as Android does at process start, highest initOrder first (FirebaseInitProvider,
     * then RoamInitializer, which reads the stored config on its thread); returns the launcher intent.
     * Robolectric keeps one process for a sandbox's tests, so each test starts the app anew.
     */
    fun startApp(): Intent {
        val intent = RoamController.getRoamIntent(
            app, SdkInitConfig(server.hpIdUrl, server.baseUrl, "roam-api-key", "roam-client"))
        // Android runs the app in its default process, named after the package (Robolectric leaves
        // the name unset); a new process has run no start-up initializer and has no WorkManager
        // until the manifest's provider makes one.
        app.applicationInfo.processName = app.packageName
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        // The host bridge, the scan's PendingIntent and the scan throttle are the process's own; a
        // new process's bridge has nothing injected until it joins the new graph.
        RoamLevel2Bridge::class.java.declaredFields.filter { it.isAnnotationPresent(Inject::class.java) }
            .forEach { ReflectionHelpers.setField(RoamController.level2Bridge, it.name, null) }
        ReflectionHelpers.setField(RoamController.level2Bridge, "isInitialized", false)
        NearbyHelper.callbackIntent = null
        NearbyWorker.lastScan = null
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!
            .sortedByDescending { it.initOrder }
            .forEach { Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority) }
        Thread.getAllStackTraces().keys.filter { it.name == "SECURE_STORAGE_INITIALIZER" }.forEach { it.join() }
        return intent
    }

    /** Firebase hands the app a token: FirebaseMessageService.onNewToken, then the job it schedules. */
    fun deliverFcmToken(token: String = "fcm-token") {
        Robolectric.buildService(FirebaseMessageService::class.java).create().get().onNewToken(token)
        runScheduledJob(app)
    }

    /**
     * Signs [userId] in as the sign-in screen does: the HP ID page (the stand-in's authorize
     * endpoint) redirects to the app's redirect URI, which WanderAuthActivity's presenter reads.
     */
    fun signIn(userId: String) {
        server.loginUserId = userId
        val uri = Ronin.HpId.getImplicitFlowUri(app.getString(R.string.redirect_scheme), app.getString(R.string.redirect_host))
        val connection = (URL(uri.toString()).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        val redirect = connection.getHeaderField("Location")
        connection.disconnect()
        val activity = Robolectric.buildActivity(WanderAuthActivity::class.java).get()
        Injector.get().newActivityComponent(ActivityModule(activity)).inject(activity)
        activity.roamPresenter.loginWithDataString(redirect).blockingAwait()
    }

    /** The host API over the current graph; its managers are the app-scoped ones the screens use. */
    fun bridge(): RoamLevel2Bridge =
        RoamLevel2Bridge().also { Injector.get().newHelperComponent(HelperModule()).inject(it) }

    /** Runs the job [id] (or the one the app scheduled last) on JobScheduler, as the system would, and waits for it. */
    fun runScheduledJob(context: Context, id: Int? = null) {
        val scheduler = context.getSystemService(JobScheduler::class.java)!!
        val job = id?.let { scheduler.getPendingJob(it)!! } ?: scheduler.allPendingJobs.last()
        scheduler.cancel(job.id)
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(job.service.className) as Class<JobService>).create().get()
        val params = ReflectionHelpers.callConstructor(JobParameters::class.java,
            from(android.os.IBinder::class.java, null), from(String::class.java, null), from(Int::class.java, job.id),
            from(android.os.PersistableBundle::class.java, job.extras), from(Bundle::class.java, Bundle()),
            from(android.content.ClipData::class.java, null), from(Int::class.java, 0),
            from(Boolean::class.java, false), from(Boolean::class.java, false), from(Boolean::class.java, false),
            from(Array<android.net.Uri>::class.java, null), from(Array<String>::class.java, null),
            from(android.net.Network::class.java, null))
        if (service.onStartJob(params)) waitFor { shadowOf(service).isJobFinished }
    }

    /** Whether the device's default network reaches the internet (Robolectric's has no capabilities). */
    fun setOnline(online: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { if (online) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** Runs the main looper until [condition] holds, for at most [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
