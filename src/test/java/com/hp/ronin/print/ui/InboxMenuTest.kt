/*
 * Exercises the Inbox toolbar menu with Robolectric. inboxOf signs in a new user under a given
 * account and admin flag, and menuOf makes the menu rebuild. The tests then select items through
 * onOptionsItemSelected. The admin test follows the intent to ManagePrintersActivity, waits for
 * its printer list, adds a printer through the add dialog, then repeats the same e-mail and
 * expects the server's error to stay in the still open dialog. The non-admin test checks that the
 * manage item is hidden, opens About, compares its version with BuildConfig and follows the
 * licences link. printersOf reads the server's stored printers by reflection.
 */
package com.hp.ronin.print.ui

import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.hp.roam.BuildConfig
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprViewAboutBinding
import com.hp.ronin.print.databinding.HprViewMpPrinterListBinding
import com.hp.ronin.print.databinding.HprViewOsrbBinding
import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.activities.ManagePrintersActivity
import com.hp.ronin.print.ui.dialogs.MplAddDialog
import com.hp.ronin.print.ui.fragments.AboutFragment
import com.hp.ronin.print.ui.fragments.MpPrinterListFragment
import com.hp.ronin.print.ui.fragments.OsrbFragment
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.CloudPrintServer
import testkit.RoamTestKit
import testkit.RoamTestKit.app
import testkit.RoamTestKit.server
import testkit.RoamTestKit.waitFor

/**
 * The Inbox overflow menu: J14 manage printers (shown to admins; the printer list and adding a
 * printer by e-mail through MplAddDialog) and J20 about (AboutFragment, then the OSRB licences).
 */
@RunWith(RobolectricTestRunner::class)
class InboxMenuTest {

    /** Signs a new user of [accountId] in and opens the Inbox, the screen after sign-in. */
    private fun inboxOf(accountId: String, admin: Boolean): InboxActivity {
        // A random address gives each call a new user, and the given account and admin flag decide
        // which menu items appear.
        val userId = server.addUser("${UUID.randomUUID()}@example.com", admin = admin, accountId = accountId)
        RoamTestKit.startApp()
        RoamTestKit.deliverFcmToken()
        RoamTestKit.signIn(userId)
        return Robolectric.buildActivity(InboxActivity::class.java).setup().get()
    }

    /**
     * The menu is taken first, then invalidateOptionsMenu and an idle main looper rebuild it, so
     * callers can wait on the same menu object for item visibility.
     */
    private fun menuOf(activity: InboxActivity) = activity.findViewById<Toolbar>(R.id.inbox_toolbar)!!.menu.also {
        activity.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The stand-in's printers of [account]. */
    private fun printersOf(account: String) =
        ReflectionHelpers.getField<Map<String, CloudPrintServer.Printer>>(server, "printers").values.filter { it.accountId == account }

    /**
     * Returns whatever fragment currently sits in the given container id, or null.
     */
    private fun FragmentActivity.fragmentIn(container: Int) = supportFragmentManager.findFragmentById(container)

    @Test
    fun adminManagesPrintersAndAddsOneByEmail() {
        // A unique account id scopes the printers, so only the printer added on the next line
        // belongs to it and the list should start with one item.
        val account = "acct-${UUID.randomUUID()}"
        server.addPrinter("Front desk", accountId = account)
        val inbox = inboxOf(account, admin = true)
        val menu = menuOf(inbox)
        // Waits for the item to turn visible instead of asserting once, then selects it.
        waitFor { menu.findItem(R.id.action_manage_printers)?.isVisible == true }
        inbox.onOptionsItemSelected(menu.findItem(R.id.action_manage_printers))
        // Selecting the item only starts an intent; the test reads it from the shadow and builds
        // the target activity with it.
        val intent: Intent = shadowOf(inbox).nextStartedActivity
        assertEquals(ManagePrintersActivity::class.java.name, intent.component?.className)

        val manage = Robolectric.buildActivity(ManagePrintersActivity::class.java, intent).setup().get()
        val list = manage.fragmentIn(R.id.mp_full_container) as MpPrinterListFragment
        val adapter = list.mpPrinterRecyclerAdapter
        waitFor { adapter.itemCount == 1 }
        // Confirms that the list was fetched with this account as the query parameter.
        assertTrue(server.calls.any { it.startsWith("GET api/v2/printer?accountId=$account") })

        // Each call opens a new add dialog from the list's button, waits for it in the list's
        // child fragment manager, fills in the e-mail and taps Add, then returns the dialog for
        // later checks.
        fun addByEmail(email: String): MplAddDialog {
            HprViewMpPrinterListBinding.bind(list.requireView()).mpAddPrinterButton.performClick()
            waitFor { list.childFragmentManager.findFragmentByTag("dialog") != null }
            val dialog = list.childFragmentManager.findFragmentByTag("dialog") as MplAddDialog
            dialog.binding.mplAddEmailEt.setText(email)
            dialog.binding.mplAddButton.performClick()
            return dialog
        }
        val added = addByEmail("lobby@example.com")
        // A successful add dismisses the dialog, and then the adapter grows from one item to two.
        waitFor { !added.isAdded }
        waitFor { adapter.itemCount == 2 }
        // single fails if the e-mail is stored zero times or more than once.
        assertEquals(account, printersOf(account).single { it.email == "lobby@example.com" }.accountId)

        // The server's field error is shown in the dialog, which stays open.
        val duplicate = addByEmail("lobby@example.com")
        // Waits for the error prefix, since the text is filled in only once the server's answer
        // arrives.
        waitFor { duplicate.binding.mplAddText.text.startsWith("error:") }
        assertEquals("error: A printer with this e-mail address already exists", duplicate.binding.mplAddText.text.toString())
        assertTrue(duplicate.isAdded)
        // Still two printers: the duplicate was rejected and not stored.
        assertEquals(2, printersOf(account).size)
    }

    @Test
    fun aboutShowsTheVersionAndTheLicencesAndUsersDoNotManagePrinters() {
        val inbox = inboxOf("acct-${UUID.randomUUID()}", admin = false)
        val menu = menuOf(inbox)
        // For a non-admin the item must exist but be hidden: a missing item gives null, which is
        // not false, so the wait would not end.
        waitFor { menu.findItem(R.id.action_manage_printers)?.isVisible == false }

        inbox.onOptionsItemSelected(menu.findItem(R.id.action_about))
        // About replaces whatever is in the Inbox's full-screen container.
        waitFor { inbox.fragmentIn(R.id.inbox_full_container) is AboutFragment }
        val about = HprViewAboutBinding.bind(inbox.fragmentIn(R.id.inbox_full_container)!!.requireView())
        assertEquals(BuildConfig.VERSION_NAME, about.version.text.toString())

        about.osrbTv.performClick()
        // The licences fragment is searched among all fragments and must be resumed, not only
        // added, before its view is read.
        waitFor { inbox.supportFragmentManager.fragments.any { it is OsrbFragment && it.isResumed } }
        val osrb = inbox.supportFragmentManager.fragments.first { it is OsrbFragment }
        val licences = app.resources.getStringArray(R.array.hpr_osrb_licenses)
        val text = HprViewOsrbBinding.bind(osrb.requireView()).osrbText.text.toString()
        // Every licence string from the resources must appear in the shown text; the text itself
        // is the failure message.
        assertTrue(text, licences.all { text.contains(it) })
    }
}
