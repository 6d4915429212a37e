/*
 * Drives the Inbox end to end against the test server. Each test adds users and jobs, starts the
 * app, delivers the push token and signs in, in that order, then builds InboxActivity through
 * Robolectric. The first test checks the listed jobs against the server's poll request and its
 * status filter. The second leaves the network off and expects the no-internet fragment, and the
 * third recreates the activity while the notifications dialog shows. The helpers rows and texts
 * bind every adapter position off-screen and gather all TextView strings, so no check depends on
 * how many rows the RecyclerView lays out.
 */
package com.hp.ronin.print.ui

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprFragmentSnackBinding
import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.dialogs.EnableNotificationsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testkit.RoamTestKit
import testkit.RoamTestKit.server

/**
 * J5: the Inbox (InboxActivity with its JobsFragment) polls the cloud print service for the
 * signed-in user's unfinished jobs and lists them by name.
 */
@RunWith(RobolectricTestRunner::class)
class InboxJobsTest {

    @Test
    fun inboxListsTheSignedInUsersOpenJobs() {
        val userId = server.addUser("grace@example.com", firstName = "Grace")
        server.addJob(userId, "Quarterly.pdf")
        // Of the three jobs, PREPARING is in the poll's status list and COMPLETE is not, so only
        // Quarterly.pdf and Slides.pptx are expected in the list.
        server.addJob(userId, "Slides.pptx", status = "PREPARING")
        server.addJob(userId, "Old.pdf", status = "COMPLETE")
        // Start, token, then sign-in: the same sequence every test here runs before the Inbox is
        // built.
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)

        // Set before the activity is built; the offline test below skips this call and gets the
        // no-internet screen instead.
        RoamTestKit.setOnline(true)
        val controller = Robolectric.buildActivity(InboxActivity::class.java).setup()
        val jobs = controller.get().findViewById<RecyclerView>(R.id.jobs_recycler_view)!!
        // waitFor polls until both open jobs are bound; only after that does the absence of
        // Old.pdf mean anything, since an empty list would also pass that check.
        RoamTestKit.waitFor { rows(jobs).containsAll(listOf("Quarterly.pdf", "Slides.pptx")) }
        assertFalse(rows(jobs).contains("Old.pdf"))
        // The call log is the failure message, so a failure shows every request made. The query
        // must carry the user id and this exact status list, which leaves out COMPLETE.
        assertTrue(server.calls.toString(), server.calls.any {
            it.startsWith("GET api/v2/job?") && "userId=$userId" in it &&
                "status=PREPARING,READY,PRINTING,PRINTINGSTOPPED,ERROR,CANCELED" in it
        })
        // Takes the activity through its remaining lifecycle steps before the test ends.
        controller.pause().stop().destroy()
    }

    /** With no network offering internet, the Inbox shows the no-internet screen instead of the jobs. */
    @Test
    fun offlineInboxShowsNoInternetScreen() {
        val userId = server.addUser("alan@example.com")
        server.addJob(userId, "Quarterly.pdf")
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)

        val controller = Robolectric.buildActivity(InboxActivity::class.java).setup()
        // waitFor lets the fragment be added after setup returns, rather than requiring it at
        // once.
        RoamTestKit.waitFor { controller.get().supportFragmentManager.findFragmentByTag("No_Internet_Fragment") != null }
        // The jobs container is still found but hidden, so its visibility is checked directly.
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.j1_container)!!.visibility)
        controller.pause().stop().destroy()
    }

    /** The notifications prompt still answers once the Inbox is recreated (a rotation) while it shows. */
    @Test
    fun theNotificationsPromptStillOpensSettingsAfterTheInboxIsRecreated() {
        val userId = server.addUser("rosalind@example.com")
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        RoamTestKit.setOnline(true)

        val controller = Robolectric.buildActivity(InboxActivity::class.java).setup()
        // Looked up on each call because recreate replaces the activity and its fragment manager,
        // so a reference taken earlier would point at the old instance.
        fun snack() = controller.get().supportFragmentManager.findFragmentByTag("Snack_Fragment")!!
        // Waits for the fragment's view and not only the fragment, since the notification button
        // is bound from that view.
        RoamTestKit.waitFor { controller.get().supportFragmentManager.findFragmentByTag("Snack_Fragment")?.view != null }
        HprFragmentSnackBinding.bind(snack().requireView()).notificationButton.performClick()
        // Recreation happens while the dialog shows; the dialog is then found under the tag dialog
        // in the new snack fragment's child manager.
        controller.recreate()

        val dialog = snack().childFragmentManager.findFragmentByTag("dialog") as EnableNotificationsDialog
        dialog.requireDialog().findViewById<View>(R.id.notification_dialog_settings)!!.performClick()
        // Tapping the settings entry must start the app-details settings screen from the recreated
        // activity, so the dialog's click still reaches the current host.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).nextStartedActivity?.action)
        // The dialog is expected to dismiss itself after opening settings.
        RoamTestKit.waitFor { !dialog.isAdded }
        controller.pause().stop().destroy()
    }

    /** The texts of every row of the list, each bound by its adapter (the screen shows only a few). */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView): List<String> {
        // The unchecked cast lets createViewHolder and bindViewHolder take a plain ViewHolder,
        // whatever the adapter's own holder type.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each position gets a fresh holder bound in turn, so every item is read even past the
        // visible rows; for three items, three holders are created.
        return (0 until adapter.itemCount).flatMap { i ->
            texts(adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView)
        }
    }

    /**
     * Depth-first walk: a TextView yields its text, a ViewGroup the texts of its children in
     * order, and any other view nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
