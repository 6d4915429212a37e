/*
 * Builds and posts the app's system notifications: upload progress, upload success and failure,
 * release failure, nearby-printer offers and allow/deny release prompts, plus the channels they
 * are posted on. Every create method first calls initNotificationChannels, which looks up six
 * channel IDs and, if any is missing, registers the group and all six channels using the weakly
 * held context. Each notification starts from getNotificationBuilder, then gets PendingIntents
 * that either open InboxActivity with a destination and printer extras or broadcast an action to
 * NotificationsReceiver. Most are posted under fixed IDs from the companion object, so a newer one
 * of the same kind replaces the older, and the cancel methods remove notifications by those same
 * IDs.
 */
package com.hp.ronin.print.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.hp.ronin.print.R
import com.hp.ronin.print.common.getPlurals
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.level2.Job
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.ReleaseTicket
import com.hp.ronin.print.level3.RoamConfigProvider
import com.hp.ronin.print.ui.activities.InboxActivity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.UUID
import javax.inject.Inject
import com.hp.ronin.print.utils.Timber

/**
 * The context is held only weakly, so channel setup and getForegroundNotification do nothing once
 * it has been collected. The create methods instead use the context their caller passes for
 * strings and PendingIntents. roamConfigProvider is read on each call, both for the small icon and
 * for the print-anywhere mode.
 */
@ApplicationScoped
class NotificationWrapper @Inject constructor(
        private val contextRef: WeakReference<Context>,
        private val notificationManager: NotificationManager,
        private val gson: Gson,
        var roamConfigProvider: RoamConfigProvider) {

    /**
     * Set true when a check finds all six channels registered, and false when a setup attempt
     * still leaves one missing. It is left unchanged if the weak context is gone. Within this
     * class only resetNotificationChannelsState reads it, and only for logging.
     */
    private var channelsAlreadySetup = false

    /**
     * Channel setup is deferred until the Completable is subscribed. Each subscription runs
     * initNotificationChannels once on the io scheduler and then completes, so nothing happens if
     * the caller never subscribes.
     */
    fun setupNotificationChannelsRx(): Completable {
        // takeIf returns null when treeCount() is zero, so the safe call skips d() and the message
        // is never built. Every log line in this class uses the same guard.
        Timber.takeIf { it.treeCount() > 0 }?.d("setupNotificationChannelsRx")
        return Completable.create { emitter ->
                    Timber.takeIf { it.treeCount() > 0 }?.d("initNotificationChannels()")
                    initNotificationChannels()
                    emitter.onComplete()
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Returns without posting when numFiles is below 1, for example 0. The body is the
     * upload-success string formatted with printerName. It is posted at low priority on the
     * upload-success channel, and a tap opens the inbox for printerUUID.
     */
    fun createUploadSuccessNotification(context: Context, numFiles: Int, jobName: String? = null, printerUUID: String? = null, printerName: String? = null) {
        if (numFiles < 1) {
            return
        }

        initNotificationChannels()

        val printAnywhere = roamConfigProvider.roamSdkPrintAnywhere()
        Timber.takeIf { it.treeCount() > 0 }?.d("PrintAnywhere mode = $printAnywhere")
        val mainText: String

        mainText = String.format(context.getString(R.string.NOTIFY_JOB_UPLOAD_SUCCESS_BODY), printerName)
        Timber.takeIf { it.treeCount() > 0 }?.d("Sending File has been added to your HP Roam queue Notification")
        val builder = getNotificationBuilder(context, UPLOAD_SUCCESS_CHANNEL_ID, mainText, NotificationCompat.PRIORITY_LOW)
        val pendingIntent = getInboxActivityPendingIntent(context, INBOX_DEST,printerUUID = printerUUID)
        // Posting depends on having a content intent, so without one no notification appears. A
        // later success reuses UPLOAD_SUCCESS_NOTIFICATION_ID and replaces the earlier one rather
        // than stacking.
        if (null != pendingIntent) {
            builder.setContentIntent(pendingIntent)
            notificationManager.notify(UPLOAD_SUCCESS_NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * Uses the same body text as createUploadFailedNotification but adds no retry or dismiss
     * actions; a tap opens the inbox for printerUUID. It is always posted under
     * UPLOAD_FAILED_NOTIFICATION_ID, so only the newest of these shows.
     */
    fun createUploadFailedRenderNotification(context: Context, jobName: String?, printerUUID: String?, printerName: String?) {

        initNotificationChannels()
        val mainText = String.format(context.getString(R.string.NOTIFY_JOB_UPLOAD_OR_RENDER_ERROR_BODY), jobName, printerName)
        val builder = getNotificationBuilder(context, PRINT_FAILED_CHANNEL_ID, mainText, NotificationCompat.PRIORITY_DEFAULT)

        val pendingIntent = getInboxActivityPendingIntent(context, INBOX_DEST,printerUUID = printerUUID)
        if (null != pendingIntent) {
            builder.setContentIntent(pendingIntent)
            Timber.takeIf { it.treeCount() > 0 }?.d("Sending UPLOAD_FAILED_NOTIFICATION_ID to device. mainText = $mainText")
            notificationManager.notify(UPLOAD_FAILED_NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * The caller picks notificationId here, so several failures can show side by side. The caller
     * may also supply intents for a retry button and for swipe dismissal, and both are started as
     * services.
     */
    fun createUploadFailedNotification(context: Context, jobName: String?, printerName: String?, notificationId: Int, dismissIntent: Intent?, retryIntent: Intent?) {

        initNotificationChannels()
        val resources = context.resources
        val mainText = String.format(context.getString(R.string.NOTIFY_JOB_UPLOAD_OR_RENDER_ERROR_BODY), jobName, printerName)
        val builder = getNotificationBuilder(context, PRINT_FAILED_CHANNEL_ID, mainText, NotificationCompat.PRIORITY_DEFAULT)

        retryIntent?.let {
            // The caller's retryIntent is changed in place: it gains this extra before being
            // wrapped.
            it.putExtra(KEY_JOB_NOTIFICATION_CANCEL_ID, UPLOAD_FAILED_NOTIFICATION_ID)
            // On Android 12 (S) and later a PendingIntent has to declare its mutability, so
            // FLAG_IMMUTABLE is added there. The same check and flag choice repeat for every
            // PendingIntent in this class. Using notificationId as the request code keeps each
            // failure's retry separate, while a second call with the same ID overwrites the first
            // call's extras through FLAG_UPDATE_CURRENT.
            val retry = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.getService(context, notificationId, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getService(context, notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.addAction(NotificationCompat.Action(0, context.getString(R.string.retry), retry))
        }
        if (dismissIntent != null) {
            val deletePendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                // A random request code keeps this delete intent from overwriting another
                // notification's pending delete intent, even when dismissIntent matches an earlier
                // one, barring a hash collision.
                PendingIntent.getService(context, UUID.randomUUID().hashCode(), dismissIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getService(context, UUID.randomUUID().hashCode(), dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setDeleteIntent(deletePendingIntent)
        }
        Timber.takeIf { it.treeCount() > 0 }?.d("Sending createUploadFailedNotification to device. mainText = $mainText")
        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * jobList is used only to skip posting when it is empty. The notification always replaces the
     * previous release failure under RELEASE_FAILED_NOTIFICATION_ID.
     */
    fun createReleaseFailedNotification(context: Context, jobList: List<Job>, printerUUID: String? = null, printerName: String) {

        if (jobList.isEmpty()) {
            return
        }
        initNotificationChannels()
        val mainText = context.getString(R.string.NOTIFY_JOB_RELEASE_ERROR_BODY, printerName)
        val builder = getNotificationBuilder(context, PRINT_FAILED_CHANNEL_ID, mainText, NotificationCompat.PRIORITY_DEFAULT)

        builder.setContentIntent(getInboxActivityPendingIntent(context, INBOX_DEST, printerUUID = printerUUID))

        Timber.takeIf { it.treeCount() > 0 }?.d("Sending RELEASE_FAILED_NOTIFICATION_ID to device. mainText = $mainText")
        notificationManager.notify(RELEASE_FAILED_NOTIFICATION_ID, builder.build())
    }

    /**
     * Runs when jobs are waiting and printer is near. privatePickupMode comes from
     * roamSdkPrintAnywhere() and decides the title, which of three bodies is used and which
     * actions are added. isPPPrinter picks the notification ID and whether the inbox intent
     * carries printer.printerUuid.
     */
    fun createWithinRangeNotification(context: Context, jobList: List<Job>, isPPPrinter: Boolean = false, printer: Printer) {
        val privatePickupMode = roamConfigProvider.roamSdkPrintAnywhere()
        Timber.takeIf { it.treeCount() > 0 }?.d("privatePickupMode = $privatePickupMode")
        if (jobList.isNotEmpty()) {
            initNotificationChannels()
            var title: String? = null
            // A title is set only in privatePickupMode. Otherwise getNotificationBuilder gets null
            // and sets no title.
            title = if (privatePickupMode) context.getString(R.string.PP_PRINTER_NEARBY_TITLE) else null
            // There are three cases: private mode with a PP printer, private mode with another
            // printer, or else the page text. For the page text, getPlurals gets both string
            // resources and jobList.size, and the size is also passed as a format argument after
            // the printer name.
            val mainText = if (privatePickupMode)
                if (isPPPrinter)
                    context.getString(R.string.PP_PRINTER_NEARBY_BODY, printer.customerName(privatePickupMode))
                else
                    context.getString(R.string.ROAM_PRINTER_NEARBY_BODY, printer.customerName(privatePickupMode))
            else
                context.getPlurals(R.string.nearby_notification_page_body, R.string.nearby_notification_pages_body, jobList.size, printer.customerName(), jobList.size)

            val builder = getNotificationBuilder(context = context, channelID = WITHIN_RANGE_CHANNEL_ID, mainText = mainText, priority = NotificationCompat.PRIORITY_DEFAULT, vibrate = true, sound = true, title = title)
            // For a PP printer the inbox intent also carries printer.printerUuid. Otherwise
            // getInboxActivityPendingIntent stores its fixed fallback printer ID.
            val pendingIntent = if (isPPPrinter) getInboxActivityPendingIntent(context, INBOX_DEST, printer, printer.printerUuid) else getInboxActivityPendingIntent(context, INBOX_DEST, printer)

            if (jobList.isNotEmpty()) {
                Timber.takeIf { it.treeCount() > 0 }?.d("jobListCopy size = " + jobList.size + ", list = " + jobList)

                Timber.takeIf { it.treeCount() > 0 }?.d("Original Jobs size = " + jobList.size + ", list = " + jobList)
                // The ticket bundles every job in jobList with the printer. It is serialised to
                // JSON below, so the whole release request travels as a single string extra of the
                // broadcast.
                val releaseTicket = ReleaseTicket(jobList, printer)

                val intent = Intent(context, NotificationsReceiver::class.java)
                intent.action = NotificationWrapper.ACTION_JOB_RELEASE
                // For example, isPPPrinter true gives 88888 and false gives 88889, so a PP offer
                // and a non-PP offer can be on screen together. The same value is also used as the
                // request code and the posting ID.
                val notificationId = if (isPPPrinter) WITHIN_RANGE_NOTIFICATION_ID else WITHIN_RANGE_ROAM_NOTIFICATION_ID
                intent.putExtra(KEY_NOTIFICATION_ID, notificationId)
                Timber.takeIf { it.treeCount() > 0 }?.d("Release ticket = $releaseTicket")
                val ticketString = gson.toJson(releaseTicket)
                intent.putExtra(KEY_JOB_RELEASE_DATA, ticketString)

                val releaseIntent =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    // The request code is the notification ID, so the PP and the other nearby
                    // notification each keep their own ticket. A newer notification of the same
                    // kind replaces the older one along with its ticket.
                    PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                else
                    PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                val printText = context.getString(R.string.print_now)

                // Nothing is posted unless the inbox intent exists, because it is both the tap
                // target and, in private mode, the second action.
                if (null != pendingIntent) {
                    builder.setContentIntent(pendingIntent)
                    // Outside private mode the only action is print now, with a plain label.
                    if (!privatePickupMode) {
                        Timber.takeIf { it.treeCount() > 0 }?.d("Adding the notification action")
                        builder.addAction(NotificationCompat.Action(0, printText, releaseIntent))
                    } else {

                    // Both private-mode action labels are wrapped in an underline and a font tag
                    // whose color is the integer read from hpr_notification_black, then parsed by
                    // HtmlCompat into styled text.
                    val colorPrefix = "<u><font color=\"" + ContextCompat.getColor(context, R.color.hpr_notification_black) + "\">"
                        builder.addAction(NotificationCompat.Action(0, HtmlCompat.fromHtml(
                            colorPrefix + printText + "</font></u>", HtmlCompat.FROM_HTML_MODE_LEGACY
                        ), releaseIntent))
                        // The second action opens the same inbox intent as a tap, labelled either
                        // for PP files or for the other printer's files.
                        val viewFilesString = if (isPPPrinter)
                            context.getString(R.string.view_files)
                        else
                            context.getString(R.string.view_roam_files)
                        builder.addAction(NotificationCompat.Action(0, HtmlCompat.fromHtml(
                            colorPrefix + viewFilesString + "</font></u>", HtmlCompat.FROM_HTML_MODE_LEGACY
                        ), pendingIntent))
                    }
                    Timber.takeIf { it.treeCount() > 0 }?.d("Sending to the device the notification. title=$title, mainText = $mainText")
                    if (isPPPrinter) {
                        notificationManager.notify(WITHIN_RANGE_NOTIFICATION_ID, builder.build())
                    } else {
                        notificationManager.notify(WITHIN_RANGE_ROAM_NOTIFICATION_ID, builder.build())
                    }
                }
            }
        }
    }

    /**
     * Returns early on an empty jobList or a null printer. Because it posts under
     * WITHIN_RANGE_NOTIFICATION_ID, it replaces a PP nearby offer that is showing and is itself
     * replaced by the next one.
     */
    fun createWithinRangeMismatchNotification(context: Context, jobList: List<Job>, printer: Printer?) {
        if (jobList.isEmpty()
                || printer == null) {
            return
        }
        initNotificationChannels()
        val mainText = context.resources.getString(R.string.mismatch_notification)
        val builder = getNotificationBuilder(context, WITHIN_RANGE_CHANNEL_ID, mainText, NotificationCompat.PRIORITY_DEFAULT)
        val pendingIntent = getInboxActivityPendingIntent(context, INBOX_DEST, printer)

        if (null != pendingIntent) {
            builder.setContentIntent(pendingIntent)
            notificationManager.notify(WITHIN_RANGE_NOTIFICATION_ID, builder.build())
        }
    }

    /**
     * Asks the user to allow or deny releasing job to printer, at high priority. Allow broadcasts
     * ACTION_JOB_PPL_RELEASE and deny broadcasts ACTION_JOB_CANCEL; both carry only
     * PPL_AUTH_NOTIFICATION_ID, not the job. A tap opens the PPL info destination.
     */
    fun createPplAuthNotification(context: Context, job: Job, printer: Printer?) {
        if(printer == null) {
            return
        }
        initNotificationChannels()
        val mainText = context.resources.getString(R.string.NOTIFY_PPL_TWO_FACTOR_AUTH_BODY, job.jobName, printer.customerName())
        val builder = getNotificationBuilder(context, PPL_AUTH_CHANNEL_ID, mainText, NotificationCompat.PRIORITY_HIGH)

        val pendingOpenIntent = getInboxActivityPendingIntent(context, ERRORS_AUTHS_PPL_INFO_DEST, printer)

        val allowIntent = Intent(context, NotificationsReceiver::class.java)
        allowIntent.action = ACTION_JOB_PPL_RELEASE
        allowIntent.putExtra(KEY_NOTIFICATION_ID, PPL_AUTH_NOTIFICATION_ID)

        val pendingAllowIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    // Request code 0 is shared with the deny intent, yet the two stay separate
                    // PendingIntents. Their actions differ, and the action is part of
                    // PendingIntent identity.
                    PendingIntent.getBroadcast(context, 0, allowIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                else
                    PendingIntent.getBroadcast(context, 0, allowIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val denyIntent = Intent(context, NotificationsReceiver::class.java)
        denyIntent.action = ACTION_JOB_CANCEL
        denyIntent.putExtra(KEY_NOTIFICATION_ID, PPL_AUTH_NOTIFICATION_ID)
        val pendingDenyIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.getBroadcast(context, 0, denyIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                else
                    PendingIntent.getBroadcast(context, 0, denyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        if (null != pendingOpenIntent) {
            builder.setContentIntent(pendingOpenIntent)
                    .addAction(NotificationCompat.Action(0, context.getString(R.string.allow), pendingAllowIntent))
                    .addAction(NotificationCompat.Action(0, context.getString(R.string.deny), pendingDenyIntent))
            notificationManager.notify(PPL_AUTH_NOTIFICATION_ID, builder.build())
        }

    }

    /**
     * Removes all of this app's notifications through the system, not just the IDs listed in the
     * companion object.
     */
    fun cancelAll() {
        notificationManager.cancelAll()
    }

    /**
     * Cancels only the five fixed-ID notifications. UPLOAD_FAILED_NOTIFICATION_ID,
     * UPLOAD_FOREGROUND_NOTIFICATION_ID and any IDs chosen by callers of
     * createUploadFailedNotification stay up.
     */
    fun cancelNonPersistentNotifications() {
        notificationManager.cancel(UPLOAD_SUCCESS_NOTIFICATION_ID)
        notificationManager.cancel(RELEASE_FAILED_NOTIFICATION_ID)
        notificationManager.cancel(WITHIN_RANGE_NOTIFICATION_ID)
        notificationManager.cancel(WITHIN_RANGE_ROAM_NOTIFICATION_ID)
        notificationManager.cancel(PPL_AUTH_NOTIFICATION_ID)
    }

    fun cancel(id: Int): Boolean {
        // Reads activeNotifications before cancelling, so the result says whether id was on
        // screen. The match is on id alone, ignoring tags, and cancel is issued either way.
        val notificationExists = notificationManager.activeNotifications.any { it.id == id }
        Timber.takeIf { it.treeCount() > 0 }?.d("canceling id($notificationExists): $id")
        notificationManager.cancel(id)
        return notificationExists
    }

    /**
     * Checks first and rebuilds only when a channel is missing. The group is registered before the
     * channels because each channel names GROUP_ID as its group. Re-registering an existing
     * channel ID leaves its importance and the user's settings as they were.
     */
    private fun initNotificationChannels() {
        Timber.takeIf { it.treeCount() > 0 }?.d("initNotificationChannels")
        val channelsInAndroid = checkAllChannelsCreated()

        if (!channelsInAndroid) {
            Timber.takeIf { it.treeCount() > 0 }?.d("Not all channels are up, we need to set up Notification Channels")
            val context = contextRef.get()

            context?.let {
                Timber.takeIf { it.treeCount() > 0 }?.d("Setting up channels context isn't null = " + context)
                setChannelGroup(context)
                createUploadNotificationChannel(context, GROUP_ID)
                createUploadSuccessNotificationChannel(context, GROUP_ID)
                createPrintFailedNotificationChannel(context, GROUP_ID)
                createWithinRangeNotificationChannel(context, GROUP_ID)
                createRoamWithinRangeNotificationChannel(context, GROUP_ID)
                createPplAuthNotificationChannel(context, GROUP_ID)

                // Checks again after creating, so the flag reflects what the system actually
                // holds.
                if (checkAllChannelsCreated()) {
                    channelsAlreadySetup = true
                    Timber.takeIf { it.treeCount() > 0 }?.d("All channels were created successfully")
                } else {
                    Timber.takeIf { it.treeCount() > 0 }?.w("Not all channels were created. You won't get all notifications !")
                    channelsAlreadySetup = false
                }
            }
        } else {
            Timber.takeIf { it.treeCount() > 0 }?.d("Channels are already setup in Android, no need to set them up")
            channelsAlreadySetup = true
        }
    }

    private fun isChannelUp(channelID: String): Boolean {
        // getNotificationChannel returns null for an unregistered ID, and that is the only case
        // reported as down.
        val channel = notificationManager.getNotificationChannel(channelID)
        channel?.let {
            Timber.takeIf { it.treeCount() > 0 }?.d("Channel Exists. Name = " + channel.name + ". Channel importance = " + channel.importance + ", Channel ID = " + channel.id)
            return true
        }
        return false
    }

    /**
     * && stops at the first missing channel and skips the remaining lookups; true needs all six
     * IDs present.
     */
    private fun checkAllChannelsCreated() = isChannelUp(UPLOAD_CHANNEL_2_ID)
            && isChannelUp(UPLOAD_SUCCESS_CHANNEL_ID)
            && isChannelUp(PRINT_FAILED_CHANNEL_ID)
            && isChannelUp(WITHIN_RANGE_CHANNEL_ID)
            && isChannelUp(WITHIN_RANGE_ROAM_CHANNEL_ID)
            && isChannelUp(PPL_AUTH_CHANNEL_ID)

    /**
     * The group gives the channels one heading in the system's notification settings, titled by
     * hpr_hp_roam.
     */
    private fun setChannelGroup(context: Context) {
        val groupTitle = context.getString(R.string.hpr_hp_roam)
        val roamChannelGroup = NotificationChannelGroup(GROUP_ID, groupTitle)
        notificationManager.createNotificationChannelGroup(roamChannelGroup)
    }

    /**
     * Sets the shared defaults for every channel: lights, badge and vibration on. The pattern
     * waits 0 ms, vibrates 100 ms, pauses 100 ms and vibrates 200 ms. The description is set only
     * when given, and no caller here passes one.
     */
    private fun channelCreateHelper(channelId: String, channelName: CharSequence, importance: Int, channelDescription: String? = null): NotificationChannel {
        val channel = NotificationChannel(channelId, channelName, importance)
        channelDescription?.let {
            channel.description = channelDescription
        }
        channel.enableLights(true)
        channel.setShowBadge(true)
        channel.enableVibration(true)
        val vibrationPattern = longArrayOf(0, 100, 100, 200)
        channel.vibrationPattern = vibrationPattern
        return channel
    }

    private fun createUploadSuccessNotificationChannel(context: Context, groupId: String) {
        Timber.takeIf { it.treeCount() > 0 }?.d("createUploadSuccessNotificationChannel. context = $context, groupId = $groupId")
        val channelName = context.getString(R.string.hpr_print_file_received_by_roam)

        // IMPORTANCE_LOW shows without sound, in line with the PRIORITY_LOW used for
        // upload-success posts.
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = channelCreateHelper(UPLOAD_SUCCESS_CHANNEL_ID, channelName, importance)

        Timber.takeIf { it.treeCount() > 0 }?.d("channelName = $channelName, importance = $importance, channel = $channel")
        channel?.let {
            Timber.takeIf { it.treeCount() > 0 }?.d("Creating a notification channel. channel=$channel")
            channel.group = groupId

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createUploadNotificationChannel(context: Context, groupId: String) {
        val channelName = context.getString(R.string.hpr_notify_while_adding_files)

        // This channel has high importance, but its sound and vibration pattern are cleared below,
        // so upload progress is prominent yet silent.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = channelCreateHelper(UPLOAD_CHANNEL_2_ID, channelName, importance)
        channel?.setSound(null, null)
        channel?.vibrationPattern = null
        channel?.group = groupId

        channel?.let {
            // Register the channel with the system; you can't change the importance or other notification behaviors after this
            notificationManager.createNotificationChannel(channel)

        }
    }

    /**
     * All three failure notifications are posted on this channel.
     */
    private fun createPrintFailedNotificationChannel(context: Context, groupId: String) {
        val channelName = context.getString(R.string.hpr_print_file_error)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = channelCreateHelper(PRINT_FAILED_CHANNEL_ID, channelName, importance)
        channel?.let {
            channel.group = groupId
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Only the channel ID differs from createRoamWithinRangeNotificationChannel; both use the same
     * display name and importance.
     */
    private fun createWithinRangeNotificationChannel(context: Context, groupId: String) {
        val channelName = context.getString(R.string.hpr_within_range_roam_printer)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = channelCreateHelper(WITHIN_RANGE_CHANNEL_ID, channelName, importance)
        channel?.let {
            channel.group = groupId
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createRoamWithinRangeNotificationChannel(context: Context, groupId: String) {
        val channelName = context.getString(R.string.hpr_within_range_roam_printer)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = channelCreateHelper(WITHIN_RANGE_ROAM_CHANNEL_ID, channelName, importance)
        channel?.let {
            channel.group = groupId
            notificationManager.createNotificationChannel(channel)
        }
    }


    private fun createPplAuthNotificationChannel(context: Context, groupId: String) {
        val channelName = context.getString(R.string.hpr_public_printer_authorization)
        // High importance, in line with the PRIORITY_HIGH used on the authorization prompt.
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = channelCreateHelper(PPL_AUTH_CHANNEL_ID, channelName, importance)
        channel?.let {
            channel.group = groupId
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Builds a tap target for InboxActivity that carries the destination, the printer as JSON when
     * given, and a printer ID. FLAG_ACTIVITY_SINGLE_TOP delivers the intent to the existing inbox
     * when it is already on top, instead of stacking a second copy.
     */
    private fun getInboxActivityPendingIntent(context: Context, destination: String, printer: Printer? = null, printerUUID: String? = null): PendingIntent? {
        val intent = Intent(context, InboxActivity::class.java)
        Timber.takeIf { it.treeCount() > 0 }?.d("getInboxActivityPendingIntent. destination = " + destination + ". printer=" + printer?.id + ". roamConfigProvider.roamSdkPrivatePickupMode() = " + roamConfigProvider.roamSdkPrintAnywhere())
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra(KEY_ROAM_DESTINATION, destination)

        printer?.let {
            intent.putExtra(KEY_ROAM_PRINTER_DATA, gson.toJson(printer))
        }

        // Each inbox intent gets a random request code, so the system keeps it as its own
        // PendingIntent and a tap opens with that notification's printer and destination.
        if (null == printerUUID || null == intent.putExtra(RELEASE_PRINTER_ID, printerUUID)) {
            // Reached only when printerUUID is null, because putExtra returns the intent itself
            // rather than null. The extra then holds this fixed fallback string.
            intent.putExtra(RELEASE_PRINTER_ID, "Roam")
        }

        // hashCode folds the random 128-bit UUID into the Int that a request code needs.
        val id = UUID.randomUUID().hashCode()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        else
            PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Common base for every notification: a bold HTML title when one is given, the icon from
     * roamConfigProvider, the same text in collapsed and expanded form, tap-to-dismiss and the
     * given priority. On Android 8.0 and later, priority, sound and vibration come from the
     * channel, so the builder's values matter only on older releases.
     */
    private fun getNotificationBuilder(context: Context, channelID: String, mainText: String, priority: Int, vibrate: Boolean = true, sound: Boolean = true, title: String? = null): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, channelID)

        title?.let {
            val result = "<strong>$title</strong>"
            builder.setContentTitle(HtmlCompat.fromHtml(result, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        builder.setSmallIcon(roamConfigProvider.roamSdkNotificationIcon())
                .setContentText(mainText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(mainText))
                .setAutoCancel(true)
                .setPriority(priority)

        if (sound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }

        if (vibrate) {
            // Same pattern as the channels use: wait 0 ms, vibrate 100 ms, pause 100 ms, vibrate
            // 200 ms.
            val vibrationPattern = longArrayOf(0, 100, 100, 200)
            builder.setVibrate(vibrationPattern)
        }

        return builder
    }

    /**
     * Returns a builder for an upload in progress without posting it, or null if the weak context
     * is gone. Auto-cancel is turned back off so a tap doesn't remove it, and setOnlyAlertOnce
     * keeps later updates under the same ID quiet.
     */
    fun getForegroundNotification(filename: String, uploadKey: String, titleString: String?): NotificationCompat.Builder? {
        initNotificationChannels()
        val context = contextRef.get()

        context?.let {
            val cancelIntent = Intent(context, NotificationsReceiver::class.java)
            cancelIntent.action = NotificationWrapper.ACTION_CANCEL_UPLOAD
            cancelIntent.putExtra("FILENAME", filename)
            cancelIntent.putExtra("UPLOAD_KEY", uploadKey)
            val cancel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                // The fixed request code 5 and FLAG_UPDATE_CURRENT mean each call rewrites the
                // extras of one shared cancel PendingIntent. It therefore carries the filename and
                // uploadKey from the most recent call.
                PendingIntent.getBroadcast(context, 5, cancelIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            else
                PendingIntent.getBroadcast(context, 5, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            Timber.takeIf { it.treeCount() > 0 }?.d("cancelIntent = $cancel")
            val builder = getNotificationBuilder(context, UPLOAD_CHANNEL_2_ID, filename, NotificationCompat.PRIORITY_HIGH, vibrate = false, sound = false)
                    .setAutoCancel(false)
                    .setContentTitle(titleString)
                    .setOnlyAlertOnce(true)
                    .addAction(NotificationCompat.Action(0, context.getString(R.string.cancel), cancel))

            return builder
        }

        return null
    }

    /**
     * Posts a notification built elsewhere, for example from getForegroundNotification, under the
     * caller's ID.
     */
    fun notify(id: Int, notification: Notification) {
        notificationManager.notify(id, notification)
    }

    /**
     * Writes channelsAlreadySetup to the debug log; no state is changed.
     */
    fun resetNotificationChannelsState() {
        Timber.takeIf { it.treeCount() > 0 }?.d("resetNotificationChannelsState")
        Timber.takeIf { it.treeCount() > 0 }?.d("channelsAlreadySetup = $channelsAlreadySetup")
    }

    companion object {

        private const val ALREADY_SETUP_NOTIFY_CHANNELS_KEY = "ALREADY_SETUP_NOTIFY3_CHANNELS_KEY"

        /**
         * Fixed notification IDs; posting again under one of them replaces the notification on
         * screen. The two within-range IDs differ by one so PP and non-PP offers can coexist, and
         * they double as broadcast request codes.
         */
        const val UPLOAD_SUCCESS_NOTIFICATION_ID = 55555
        const val RELEASE_FAILED_NOTIFICATION_ID = 77777
        const val UPLOAD_FAILED_NOTIFICATION_ID = 66666
        const val WITHIN_RANGE_NOTIFICATION_ID = 88888
        const val WITHIN_RANGE_ROAM_NOTIFICATION_ID = 88889
        const val PPL_AUTH_NOTIFICATION_ID = 99999
        const val UPLOAD_FOREGROUND_NOTIFICATION_ID = 12355

        /**
         * Channel IDs. The system stores each registered channel's settings under these strings,
         * so renaming one registers a new channel instead of changing the old one.
         */
        private const val UPLOAD_CHANNEL_2_ID = "UPLOAD_CHANNEL_2_ID"

        private const val UPLOAD_SUCCESS_CHANNEL_ID = "UPLOAD_SUCCESS_CHANNEL_ID"
        private const val PRINT_FAILED_CHANNEL_ID = "PRINT_FAILED_CHANNEL_ID"
        private const val WITHIN_RANGE_CHANNEL_ID = "WITHIN_RANGE_CHANNEL_ID"
        private const val WITHIN_RANGE_ROAM_CHANNEL_ID = "WITHIN_RANGE_ROAM_CHANNEL_ID"
        private const val PPL_AUTH_CHANNEL_ID = "PPL_AUTH_CHANNEL_ID"

        // Different destinations and parameters
        const val KEY_ROAM_DESTINATION = "KEY_ROAM_DESTINATION"
        /**
         * Extra that holds the notification ID on the release and PPL broadcasts built here.
         */
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"

        // Notification destinations
        const val INBOX_DEST = "INBOX_DEST"
        /**
         * Values placed in KEY_ROAM_DESTINATION to tell InboxActivity where to open.
         */
        const val ERRORS_AUTHS_DEST = "ERRORS_AUTHS_DEST"
        const val ERRORS_AUTHS_PPL_INFO_DEST = "ERRORS_AUTHS_PPL_INFO_DEST"

        /**
         * Group ID that every channel is assigned to; setChannelGroup registers it first.
         */
        private const val GROUP_ID = "HP_Roam"

        // Release print job intent
        const val ACTION_JOB_PPL_RELEASE = "JOB_PPL_RELEASE"
        const val ACTION_JOB_CANCEL = "ACTION_JOB_CANCEL"
        const val ACTION_DISMISS_UPLOAD = "ACTION_DISMISS_UPLOAD"
        const val ACTION_UPLOAD = "ACTION_UPLOAD"
        /**
         * Actions for broadcasts to NotificationsReceiver. Because the action is part of
         * PendingIntent identity, these values keep otherwise identical intents apart.
         */
        const val ACTION_JOB_RELEASE = "JOB_RELEASE"
        const val ACTION_CANCEL_UPLOAD = "ACTION_CANCEL_UPLOAD"
        /**
         * Holds the JSON of a ReleaseTicket on the print-now broadcast.
         */
        const val KEY_JOB_RELEASE_DATA = "KEY_JOB_RELEASE_DATA"
        const val KEY_JOB_NOTIFICATION_CANCEL_ID = "KEY_JOB_NOTIFICATION_CANCEL_ID"
        /**
         * Holds printerUUID, or the fallback value that getInboxActivityPendingIntent sets.
         */
        const val RELEASE_PRINTER_ID = "RELEASE_PRINTER_ID"
        /**
         * Holds the Printer serialised by Gson for InboxActivity.
         */
        const val KEY_ROAM_PRINTER_DATA = "KEY_ROAM_PRINTER_DATA"
    }

}
