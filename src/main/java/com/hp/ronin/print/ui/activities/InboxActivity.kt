/*
 * Hosts the inbox screen: a jobs list, a current-printer panel inside a bottom sheet when the
 * layout has one, a snack area and a bottom action bar. A full-screen container can take their
 * place to show views such as About, alerts, printer info or the private printer list. Fragments
 * are found again by fixed tags, and the IInbox callbacks let those fragments drive printer
 * selection, the action bar and navigation back into this activity. The onFullScreenFragment flag
 * and the container visibilities together decide whether the inbox or a full view is shown.
 * Between onResume and onPause, network state is observed, and while offline everything is hidden
 * behind a no-internet frame. The overflow menu gets one entry per user from the presenter's user
 * stream, and sign-out or account deletion hands over to the login activity in a fresh task.
 */
package com.hp.ronin.print.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hp.ronin.print.R
import com.hp.ronin.print.common.NetworkConnectivityHelper
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.databinding.HprActivityInboxBinding
import com.hp.ronin.print.di.ActivityModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Printer
import com.hp.ronin.print.level2.PrinterStatus
import com.hp.ronin.print.level2.UserData
import com.hp.ronin.print.presenters.InboxPresenter
import com.hp.ronin.print.ui.dialogs.DeleteAccountDialog
import com.hp.ronin.print.ui.dialogs.IDeleteAccountDialogListener
import com.hp.ronin.print.ui.dialogs.ISignOutDialogListener
import com.hp.ronin.print.ui.dialogs.SignOutDialog
import com.hp.ronin.print.ui.fragments.AboutFragment
import com.hp.ronin.print.ui.fragments.AlertsFragment
import com.hp.ronin.print.ui.fragments.CurrentPrinterFragment
import com.hp.ronin.print.ui.fragments.IInbox
import com.hp.ronin.print.ui.fragments.JobsFragment
import com.hp.ronin.print.ui.fragments.NoInternetFragment
import com.hp.ronin.print.ui.fragments.OsrbFragment
import com.hp.ronin.print.ui.fragments.PrintButtonState
import com.hp.ronin.print.ui.fragments.PrinterInfoFragment
import com.hp.ronin.print.ui.fragments.PrivatePrintersFragment
import com.hp.ronin.print.ui.fragments.SnackFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Inbox showing the list of jobs and the currently selected printer.
 * Bottom actions are provided to find or search for a printer and to print.
 */
class InboxActivity : BaseActivity(), IInbox, ISignOutDialogListener, IDeleteAccountDialogListener {

    /**
     * Every per-user submenu reuses these two item IDs, so onOptionsItemSelected tells users and
     * actions apart only by the extras stored in each item's intent.
     */
    companion object {
        private const val LOGOUT_ID = 1
        private const val REMOVE_USER_ID = 2
        /**
         * These keys and action values are written into the account menu items' intents in
         * buildAccountsMenu and read back in onOptionsItemSelected.
         */
        private const val USER_KEY = "USER_KEY"
        private const val ACTION = "ACTION"
        private const val ACTION_LOGOUT = "ACTION_LOGOUT"
        private const val ACTION_REMOVE_USER = "ACTION_REMOVE_USER"
        private const val USER = "USER"
        private const val IS_ADMIN = "IS_ADMIN"
        /**
         * Name of the back stack entry used when a full view is pushed with addToBackStack;
         * getBackStackTag exposes it to callers.
         */
        private const val BACK_STACK_ROOT_TAG = "INBOX_ROOT_TAG"
        /**
         * Tag for the fragment in the full container; clearFull finds and removes the current full
         * view by this tag.
         */
        private const val TAG_FULL_FRAME = "TAG_FULL_FRAME"
    }

    // General
    private val userMap = mutableMapOf<String, Int>()
    private lateinit var binding: HprActivityInboxBinding
    /**
     * True while a full view replaces the inbox. populateFullView sets it and populateInbox clears
     * it, and showBottomSheet and the network handlers read it to keep inbox sections hidden.
     */
    private var onFullScreenFragment = false
    /**
     * Last state passed to setBottomBarState; switchToPrint and switchToFindPrinter compare
     * against it to skip redundant updates.
     */
    private var printButtonState: PrintButtonState? = null
    /**
     * Handles failures from the job-deletion coroutine started in clearPendingDeletionJobs by
     * logging them. Throughout this class, log calls are guarded by Timber.treeCount() so no
     * message string is built when no tree is planted.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        if (Timber.treeCount() > 0)
            Timber.w(throwable)
    }

    // State variables for bottom sheet animations
    private var slideUp = true
    /**
     * Whether the printer panel should show capabilities. It is set true on expand with a selected
     * printer, or on selection when there is no sheet, and false on collapse. Its value is passed
     * to each new CurrentPrinterFragment in populateInbox. The slideUp flag above is true while
     * the sheet rests collapsed and false once expanded, so onSlide knows which way the sheet is
     * moving.
     */
    private var showCapabilities = false
    /**
     * Stays null when the layout has no bottom sheet; onResume and selectPrinter then update the
     * printer panel directly instead of waiting for sheet state events.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null

    @Inject
    lateinit var presenter: InboxPresenter

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var sharedPrefPersister: SharedPrefPersister

    @Inject
    lateinit var networkConnectivityHelper: NetworkConnectivityHelper
    /**
     * Holds the network-state subscription. onPause calls clear rather than dispose, so the same
     * container accepts a new subscription on the next onResume.
     */
    private val cleanup = CompositeDisposable()

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started; the returned result is only logged.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Timber.treeCount() > 0)
                Timber.d("Result of RoamActivity. result = $result")
        }

    // - Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HprActivityInboxBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection has to happen before presenter, gson or the network helper are first used
        // further down in onCreate and in handleIntent.
        Injector.get().newActivityComponent(ActivityModule(this))
            .inject(this)

        // The binding exposes the sheet as nullable, so some layout variant has none. When
        // present, the sheet starts collapsed, sizes to its content and keeps only its peek height
        // across saved state.
        binding.bottomSheet?.let { bottomSheet ->
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            bottomSheetBehavior?.isFitToContents = true
            bottomSheetBehavior?.saveFlags = BottomSheetBehavior.SAVE_PEEK_HEIGHT
            if (Timber.treeCount() > 0) {
                Timber.d("bottomSheetBehavior.isFitToContents = ${bottomSheetBehavior?.isFitToContents}")
            }
        }
        // Fragments are added only on a fresh start. After recreation the FragmentManager restores
        // the existing ones, which populating again would only replace with new instances.
        if (savedInstanceState == null)
            populateInbox()

        if (Timber.treeCount() > 0)
            Timber.d("OnCreate() - Inbox Activity")

        binding.findAPrinterButtonFrame.visibility = View.VISIBLE

        setSupportActionBar(binding.inboxToolbar)
        // Title and up-button visibility come from the presenter; the home item is reported as
        // handled in onOptionsItemSelected.
        supportActionBar?.title = presenter.getPrimaryNavigationBackButtonTitle()
        supportActionBar?.setDisplayHomeAsUpEnabled(presenter.showBackButton())

        // Starts with all three bottom buttons hidden. onResume then calls updatePrinterButton to
        // pick the search or find button, and handleIntent applies any launch extras.
        setBottomBarState(PrintButtonState.Empty)
        handleIntent(intent)
    }

    /**
     * Looks up the printer panel by the tag populateInbox gives it; the safe cast yields null
     * before the panel is added or if another fragment type holds that tag.
     */
    private fun currentPrinterFragment() =
        supportFragmentManager.findFragmentByTag("PRINTERS_FRAGMENT") as? CurrentPrinterFragment

    override fun onResume() {
        super.onResume()

        if (Timber.treeCount() > 0)
            Timber.d("onResume() - Inbox Activity")

        presenter.scheduleJob(true)
        // Shows the "searching" variant of the search button when a release printer ID is set,
        // otherwise the find-printer button; see updatePrinterButton.
        updatePrinterButton(true)

        // Click listeners are reassigned on every resume; setOnClickListener replaces the previous
        // listener, so each button keeps a single handler. The search action needs the printer
        // panel, and if the panel is absent the click does nothing.
        binding.searchAPrinterButton.setOnClickListener {
            currentPrinterFragment()?.let {
                it.privatePickupDefaultBottomSheet(true)
                it.searchPrinter()
            }
        }

        binding.findAPrinterButton.setOnClickListener {
            if (Timber.treeCount() > 0)
                Timber.d("Find printers was clicked. select printers")
            printers()
        }

        // Printing is delegated to the printer panel; nothing happens if the panel has not been
        // added yet.
        binding.printJobsButton.setOnClickListener {
            if (Timber.treeCount() > 0)
                Timber.d("User clicked on Print")
            val currentPrinterFragment = supportFragmentManager
                .findFragmentByTag("PRINTERS_FRAGMENT") as CurrentPrinterFragment?

            currentPrinterFragment?.print()
        }

        // With a bottom sheet, capabilities follow the sheet state. If the sheet is already
        // expanded on resume they are shown at once, and the callback below keeps the panel, the
        // buttons and the main content in step with later changes.
        if (bottomSheetBehavior != null) {
            currentPrinterFragment()?.let { currentPrinterFragment ->
                if (currentPrinterFragment.selectedPrinter != null &&
                    bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
                ) {
                    if (Timber.treeCount() > 0)
                        Timber.d("currentPrinterFrg.showPrinterCapabilies()")
                    currentPrinterFragment.showPrinterCapabilities()
                }
            }

            // Expanding hides the find-printer frame and disables the main content behind the
            // sheet. Collapsing re-enables that content and, when a printer is selected, returns
            // the bar to the print button and hides capabilities.
            bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                override fun onStateChanged(bottomSheet: View, newState: Int) {

                    if (Timber.treeCount() > 0)
                        Timber.d("bottomSheet. newState = $newState")

                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            if (Timber.treeCount() > 0) {
                                Timber.d("bottomSheet. STATE_DRAGGING.")
                            }
                        }

                        BottomSheetBehavior.STATE_SETTLING -> {
                            if (Timber.treeCount() > 0) {
                                Timber.d("bottomSheet. STATE_SETTLING.")
                            }
                        }

                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (Timber.treeCount() > 0) {
                                Timber.d("bottomSheet. STATE_EXPANDED. bottomSheetBehavior.peekHeight = ${bottomSheetBehavior?.peekHeight}")
                            }

                            binding.findAPrinterButtonFrame.visibility = View.INVISIBLE

                            // Marks the sheet as open so that onSlide treats the next movement as
                            // a slide down and makes the find-printer frame visible again.
                            slideUp = false
                            if (Timber.treeCount() > 0) {
                                Timber.d("Disable binding.findAPrinterButtonFrame")
                            }
                            currentPrinterFragment()?.let { currentPrinterFragment ->
                                if (currentPrinterFragment.selectedPrinter != null) {
                                    showCapabilities = true
                                    if (Timber.treeCount() > 0)
                                        Timber.d("Updating printer information. showCapabilites set to TRUE")
                                    // Printer information is refreshed and the panel scrolled to
                                    // the top before capabilities are shown, so the expanded panel
                                    // opens at its start.
                                    currentPrinterFragment.updatePrinterInformation()
                                    currentPrinterFragment.scrollToTop()
                                    if (Timber.treeCount() > 0)
                                        Timber.d("STATE Expended. currentPrinterFragment.showPrinterCapabilies()")
                                    currentPrinterFragment.showPrinterCapabilities()
                                }

                                if (Timber.treeCount() > 0)
                                    Timber.d("Calling setViewAndChildrenEnabled(binding.inboxMainContainer, false)")
                                // Disabling recurses through every descendant, so taps cannot
                                // reach the jobs list while the expanded sheet covers it. This
                                // runs even when no printer is selected.
                                setViewAndChildrenEnabled(binding.inboxMainContainer, false)
                            }
                        }

                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            if (Timber.treeCount() > 0) {
                                Timber.d("bottomSheet. STATE_COLLAPSED. bottomSheetBehavior. peekHeight = ${bottomSheetBehavior?.peekHeight}")
                            }

                            // Back at rest in the collapsed position, so the next slide is upward
                            // again.
                            slideUp = true
                            currentPrinterFragment()?.let { currentPrinterFragment ->
                                if (currentPrinterFragment.selectedPrinter != null) {
                                    // switchToPrint returns early when the bar already shows the
                                    // print button, so repeated collapses do not reset its enabled
                                    // state.
                                    switchToPrint()
                                    showCapabilities = false
                                    currentPrinterFragment.hidePrinterCapabilities()
                                }

                                if (Timber.treeCount() > 0)
                                    Timber.d("Calling setViewAndChildrenEnabled(binding.inboxMainContainer, true)")
                                setViewAndChildrenEnabled(binding.inboxMainContainer, true)
                            }
                        }

                        // A hidden sheet is forced back to collapsed, so swiping it down never
                        // removes the printer panel from the screen.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }
                }

                // slideOffset runs from 0 when collapsed to 1 when expanded. While moving up from
                // rest, capabilities are shown as soon as the sheet leaves the collapsed position,
                // and only once because capabilitiesVisible is checked first.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (slideUp && slideOffset != 0f) {
                        currentPrinterFragment()?.let { currentPrinterFragment ->
                            if (!currentPrinterFragment.capabilitiesVisible &&
                                currentPrinterFragment.selectedPrinter != null
                            ) {
                                if (Timber.treeCount() > 0) {
                                    Timber.d(
                                        "Showing printer capabilities. currentPrinterFragment.capabilitiesVisible = " +
                                                "${currentPrinterFragment.capabilitiesVisible}, " +
                                                "currentPrinterFragment.selectedPrinter=${currentPrinterFragment.selectedPrinter}"
                                    )
                                }
                                currentPrinterFragment.showPrinterCapabilities()
                            }
                        }
                    } else {
                        // When the sheet starts from expanded, or the offset is exactly 0, the
                        // find-printer frame is made visible again so its fade can be seen.
                        binding.findAPrinterButtonFrame.visibility = View.VISIBLE
                    }
                    // The frame fades as the sheet opens. For example, an offset of 0.25 gives
                    // alpha 0.75, a full expand gives 0, and returning to collapsed restores 1.
                    binding.findAPrinterButtonFrame.alpha = 1.0f - slideOffset

                    if (Timber.treeCount() > 0) {
                        Timber.d("bottomSheet. onSlide. slideOffset=$slideOffset")
                    }
                }
            })
        } else {
            // Without a sheet the panel is always on screen, so capabilities are shown whenever a
            // printer is selected.
            currentPrinterFragment()?.let { currentPrinterFragment ->
                if (currentPrinterFragment.selectedPrinter != null) {
                    if (Timber.treeCount() > 0)
                        Timber.d("currentPrinterFrg.showPrinterCapabilies()")
                    currentPrinterFragment.showPrinterCapabilities()
                }
            }
        }

        // Connectivity changes are delivered on the main thread. Errors are only logged, which
        // ends this subscription until the next resume.
        cleanup.add(
            networkConnectivityHelper.observeDefaultNetworkStateChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { isOnline ->
                        if (isOnline) {
                            networkRestored()
                        } else {
                            networkDisconnected()
                        }
                    },
                    {
                        if (Timber.treeCount() > 0)
                            Timber.w(it)
                    }
                )
        )

        // The callback feeding the observable is registered here and unregistered in onPause. The
        // current state is then applied at once, so the screen is correct before any change event
        // arrives.
        networkConnectivityHelper.registerDefaultNetworkCallback()
        if (networkConnectivityHelper.isNetworkConnected()) {
            networkRestored()
        } else {
            networkDisconnected()
        }
    }

    override fun onPause() {
        // Undoes the registration and the subscription made in onResume, so no network update
        // reaches a paused activity.
        networkConnectivityHelper.unregisterDefaultNetworkCallback()
        cleanup.clear()
        super.onPause()
    }

    override fun onStop() {
        if (Timber.treeCount() > 0)
            Timber.d("onStop()")
        // Called on every stop, so jobs the user marked for deletion are handed off before the
        // activity may be destroyed.
        clearPendingDeletionJobs()
        super.onStop()
    }

    /**
     * Back first pops the fragment back stack. If there is nothing to pop, it removes a full view
     * and rebuilds the inbox. Only when neither applies does it finish with RESULT_OK and the
     * current intent.
     */
    override fun onBackPressed() {
        if (Timber.treeCount() > 0)
            Timber.d("onBackPressed")
        // When in a full view, back should return you to the main view.
        if (clearBackStack()) {
            if (Timber.treeCount() > 0)
                Timber.d("popped back stack ")
        } else {
            if (clearFull()) {
                if (Timber.treeCount() > 0)
                    Timber.d("removed FullScreen View")
                populateInbox()
            } else {
                if (Timber.treeCount() > 0)
                    Timber.d("else ... finish the activity")

                supportFragmentManager.fragments.forEach {
                    if (Timber.treeCount() > 0)
                        Timber.d("onBackPressed: $it")
                }

                if (Timber.treeCount() > 0)
                    Timber.d("Setting activity result to RESULT_OK")
                setResult(Activity.RESULT_OK, intent)

                if (Timber.treeCount() > 0)
                    Timber.d("Finish the InboxActivity")
                finish()
            }
        }
    }

    /**
     * Sets the enabled flag depth-first on the view and every descendant; it is used to lock the
     * main content while the bottom sheet is expanded.
     */
    private fun setViewAndChildrenEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                setViewAndChildrenEnabled(child, enabled)
            }
        }
    }

    /**
     * With the activity already running, a new intent goes through the same routing as the launch
     * intent in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    // - ActionBar
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only create these overflow menu options if it's the main activity. (Not full view)
        if (binding.inboxMainContainer.visibility == View.VISIBLE) {
            // The inbox menu is inflated only while the main container is visible; returning true
            // still displays whatever the menu holds.
            menuInflater.inflate(R.menu.hpr_inbox_menu, menu)
        }
        return true
    }

    /**
     * Runs each time the overflow menu is about to show; it prunes items from hpr_inbox_menu and
     * adds the per-user account entries.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // The related buttons are removed here because they are inflated in onCreateOptionsMenu.
        if (menu?.findItem(R.id.action_about) != null) {
            // About is dropped when the presenter disallows it or when a release printer ID is
            // set.
            if (!presenter.showAbout() || Ronin.releasePrinterID != null) {
                menu.removeItem(R.id.action_about)
            }
        }

        if (menu?.findItem(R.id.action_print_anywhere_settings) != null) {
            if (Ronin.releasePrinterID == null) {
                menu.removeItem(R.id.action_print_anywhere_settings)
            } else {
                menu.removeItem(R.id.action_print_anywhere_settings)
            }
        }

        if (menu?.findItem(R.id.action_manage_printers) != null) {
            // Visibility of manage printers arrives asynchronously from the presenter; an error
            // hides the item.
            presenter.shouldShowManagePrintersButton()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { show ->
                        menu.findItem(R.id.action_manage_printers)?.isVisible = show
                    },
                    {
                        menu.findItem(R.id.action_manage_printers)?.isVisible = false
                    }
                )
        }

        // Adds users to the overflow menu.
        menu?.findItem(R.id.accounts)?.let { accountsMenu ->

            if (!presenter.roamSdkProvidesLogin()) {
                // Without SDK-provided login the whole accounts submenu is removed. Otherwise
                // add-user is removed unless multiple accounts are allowed, and the per-user
                // entries are added.
                menu.removeItem(R.id.accounts)
            } else {
                if (!presenter.showMultipleAccounts()) {
                    accountsMenu.subMenu?.removeItem(R.id.action_add_user)
                }

                buildAccountsMenu(menu, accountsMenu)
            }
        }

        return true
    }

    /**
     * Adds a submenu titled with a user's email, holding sign-out and delete items. The intents on
     * those items carry the user, key, action and admin flag, which onOptionsItemSelected reads
     * back.
     */
    private fun buildAccountsMenu(menu: Menu?, accountMenu: MenuItem?) {
        var disposable: Disposable? = null
        disposable = presenter.usersRx
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { userData: UserData ->
                    val userEmail = (userData.emailAddress ?: "")

                    // userMap remembers the submenu item ID created for each email. A user whose
                    // submenu still exists in this menu is skipped, and an empty email is skipped
                    // only when it was mapped before.
                    val id = userMap.get(userEmail)

                    if (id != null) {
                        // If the menu for the current user already exists. Stop and don't create it again
                        if (menu?.findItem(id) != null || userEmail.isEmpty())
                            return@subscribe
                    }

                    val subMenu = accountMenu?.subMenu?.addSubMenu(userEmail)

                    subMenu?.item?.itemId?.let {
                        userMap[userEmail] = it // Map userEmail (key) to a button ID. Keep track of it.
                    }

                    // Both items use the shared IDs, so the attached intent is the only thing that
                    // distinguishes one user's sign-out from another's.
                    val signOutItem = subMenu?.add(Menu.NONE, LOGOUT_ID, Menu.NONE, R.string.sign_out)
                    signOutItem?.setIntent(Intent())
                    signOutItem?.intent?.putExtra(USER, userEmail)
                    signOutItem?.intent?.putExtra(USER_KEY, userData.clientUserKey)
                    signOutItem?.intent?.putExtra(ACTION, ACTION_LOGOUT)
                    signOutItem?.intent?.putExtra(IS_ADMIN, userData.isAdmin)
                    signOutItem?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)

                    val deleteItem = subMenu?.add(Menu.NONE, REMOVE_USER_ID, Menu.NONE, R.string.delete_account)
                    deleteItem?.setIntent(Intent())
                    deleteItem?.intent?.putExtra(USER, userEmail)
                    deleteItem?.intent?.putExtra(USER_KEY, userData.clientUserKey)
                    deleteItem?.intent?.putExtra(ACTION, ACTION_REMOVE_USER)
                    deleteItem?.intent?.putExtra(IS_ADMIN, userData.isAdmin)
                    deleteItem?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)

                    // The subscription is disposed after a user has been handled or on error, so
                    // the stream is not followed any further.
                    disposable?.dispose()
                },
                {
                    if (Timber.treeCount() > 0)
                        Timber.d(it, "Error loading users")
                    disposable?.dispose()
                },
                {
                    // no action on complete
                }
            )
    }

    /**
     * super is called first, and its result is returned for items not handled here, including the
     * per-user account items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result = super.onOptionsItemSelected(item)

        when (item.itemId) {
            android.R.id.home -> {
                return true
            }

            R.id.action_manage_printers -> {

                if (Timber.treeCount() > 0)
                    Timber.d("managePrinters")
                val intent = Intent(applicationContext, ManagePrintersActivity::class.java)

                // Together, CLEAR_TASK and NEW_TASK start the manage printers screen in a fresh
                // task, removing this activity and anything beneath it.
                intent.addFlags(
                    // clear out old task!
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            // start a new task
                        Intent.FLAG_ACTIVITY_NEW_TASK
                )

                startActivity(intent)
                return true
            }

            R.id.action_add_user -> {

                if (Timber.treeCount() > 0)
                    Timber.d("action add user")

                startRoamActivity("AUTH_ADD_USER_UI", true)
                return true
            }

            R.id.action_about -> {
                if (Timber.treeCount() > 0)
                    Timber.d("about")
                // About is added without a back stack entry, so back leaves it through clearFull
                // and a rebuilt inbox.
                populateFullView(AboutFragment.newInstance())
                return true
            }

            R.id.action_print_anywhere_settings -> {
                if (Timber.treeCount() > 0)
                    Timber.d("launchWebUrl")
                val url = getString(R.string.hpr_print_anywhere_settings_url)
                launchWebUrl(url)
                return result
            }

            else -> {
                // Per-user items carry an intent; any other unhandled item has none and falls back
                // to super's result. Missing extras become empty strings and false, and an unknown
                // action only logs.
                val intent = item.intent ?: return result
                val user = intent.getStringExtra(USER) ?: ""
                val userKey = intent.getStringExtra(USER_KEY) ?: ""
                val action = intent.getStringExtra(ACTION) ?: ""
                val isAdmin = intent.getBooleanExtra(IS_ADMIN, false)

                if (action == ACTION_LOGOUT) {
                    showSignOutDialog(userKey, user, isAdmin)
                } else if (action == ACTION_REMOVE_USER) {
                    showDeleteAccountDialog(userKey, user, isAdmin)
                }

                if (Timber.treeCount() > 0)
                    Timber.d("menu click($userKey: $action): ${item.itemId}")
                return result

            }
        }
    }

    override fun startLoginUi() {
        startRoam()
    }

    /**
     * Opens RoamActivity in a new, cleared task and finishes this activity with RESULT_OK. It is
     * the common exit for login requests, sign-out and account deletion.
     */
    private fun startRoam() {
        if (Timber.treeCount() > 0)
            Timber.d("startRoam")
        val intent = Intent(applicationContext, RoamActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        activityLauncher.launch(intent)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getBackStackTag(): String {
        return BACK_STACK_ROOT_TAG
    }

    private fun clearBackStack(): Boolean {

        if (Timber.treeCount() > 0)
            Timber.d(
                "supportFragmentManager.backStackEntryCount = ${supportFragmentManager.backStackEntryCount}"
            )

        // With at least one entry, the full container is made visible before the synchronous pop
        // so the restored full view can be seen. The pop result tells onBackPressed whether
        // anything was undone.
        return if (supportFragmentManager.backStackEntryCount >= 1) {
            binding.inboxFullContainer.visibility = View.VISIBLE
            val popResult = supportFragmentManager.popBackStackImmediate()
            popResult
        } else {
            // no Backstack option
            false
        }
    }

    /**
     * Hides every inbox section and the bottom sheet, then adds the fragment to the full container
     * under TAG_FULL_FRAME. With addToBackStack set, as showOsrb and showPrinterInfo may request,
     * back can pop the addition.
     */
    private fun populateFullView(fragment: Fragment, addToBackStack: Boolean = false) {
        binding.clPrinterSectionContainer?.visibility = View.GONE
        binding.s1Container.visibility = View.GONE
        binding.j1Container.visibility = View.GONE
        binding.p1Container.visibility = View.GONE

        hideBottomSheet()

        binding.inboxFullContainer.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().add(R.id.inbox_full_container, fragment, TAG_FULL_FRAME).also {
            if (addToBackStack) {
                it.addToBackStack(BACK_STACK_ROOT_TAG)
            }
            it.commit()
        }

        onFullScreenFragment = true
    }

    /**
     * Hides the full container if a full view was flagged, then removes the fragment tagged
     * TAG_FULL_FRAME. It returns true only when such a fragment existed, and onBackPressed uses
     * that to choose between rebuilding the inbox and finishing.
     */
    private fun clearFull(): Boolean {
        var result = false
        if (Timber.treeCount() > 0)
            Timber.d("clearFull()")

        if (onFullScreenFragment)
            binding.inboxFullContainer.visibility = View.INVISIBLE

        supportFragmentManager.findFragmentByTag(TAG_FULL_FRAME)?.let {
            supportFragmentManager
                .beginTransaction()
                .remove(it)
                .commit()
            result = true
        }

        return result
    }

    /**
     * Rebuilds the inbox. The jobs and printer fragments are replaced with new instances under the
     * tags used for lookups elsewhere, the sheet is shown if allowed, and an existing snack
     * fragment instance is reused.
     */
    private fun populateInbox() {
        if (Timber.treeCount() > 0)
            Timber.d("populateInbox()")

        onFullScreenFragment = false

        // Jobs fragment
        binding.j1Container.visibility = View.VISIBLE
        supportFragmentManager.beginTransaction()
            .replace(R.id.j1_container, JobsFragment.newInstance(), "JOBS_FRAGMENT")
            .commit()

        if (Timber.treeCount() > 0)
            Timber.d("Calling showBottomSheet from populateInbox")
        // showBottomSheet runs after onFullScreenFragment has been cleared above, because it
        // refuses to show the sheet during a full view.
        showBottomSheet()

        // Populate the bottomsheet
        binding.clPrinterSectionContainer?.visibility = View.VISIBLE
        binding.p1Container.visibility = View.VISIBLE
        // The new panel receives showCapabilities, so it opens with capabilities visible when the
        // sheet was last expanded with a printer.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.p1_container,
                CurrentPrinterFragment.newInstance(showCapabilities),
                "PRINTERS_FRAGMENT"
            )
            .commit()

        // Populate the Snack Fragment
        binding.s1Container.visibility = View.VISIBLE
        // An existing snack fragment is put back into its container rather than replaced by a new
        // instance; it is created only when none is found.
        val oldSnackFrg = supportFragmentManager.findFragmentByTag("Snack_Fragment")
        if (oldSnackFrg == null) {
            if (Timber.treeCount() > 0)
                Timber.d("Recreating the snackFragment")
            val snackFragment = SnackFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.s1_container, snackFragment, "Snack_Fragment")
                .commit()
        } else {
            if (Timber.treeCount() > 0)
                Timber.d("Replacing the snackFragment")
            supportFragmentManager.beginTransaction()
                .replace(R.id.s1_container, oldSnackFrg, "Snack_Fragment")
                .commit()
        }
    }

    /**
     * Routes by KEY_ROAM_DESTINATION. INBOX_DEST sets the release printer ID, rebuilds the inbox
     * and selects any printer passed as JSON; ERRORS_AUTHS_DEST opens alerts; any other value, or
     * none, does nothing.
     */
    private fun handleIntent(intent: Intent) {
        when (intent.getStringExtra("KEY_ROAM_DESTINATION")) {
            "INBOX_DEST" -> {
                // The value "Roam" and a missing extra both clear the ID. For example, "Roam"
                // gives null, while any other string is stored unchanged.
                intent.getStringExtra("RELEASE_PRINTER_ID")?.let {
                    if (Timber.treeCount() > 0)
                        Timber.d("Setting ReleasePrinterID to $it")
                    if (it == "Roam") {
                        Ronin.releasePrinterID = null
                    } else {
                        Ronin.releasePrinterID = it
                    }
                } ?: run {
                    Ronin.releasePrinterID = null
                }

                populateInbox()

                val printerData = intent.getStringExtra("KEY_ROAM_PRINTER_DATA")
                try {
                    // Gson's fromJson returns null for a null or empty string, which leaves the
                    // presenter's printer unchanged; malformed JSON is caught below with the same
                    // outcome.
                    gson.fromJson(printerData, Printer::class.java)?.let {
                        presenter.printer = it
                    } ?: run {
                        if (Timber.treeCount() > 0)
                            Timber.d("printerToSelect is null")
                    }
                } catch (e: JsonSyntaxException) {
                    if (Timber.treeCount() > 0)
                        Timber.d(e, "Gson problem parsing printer. Opening Inbox with no printer selected.")
                }
            }

            "ERRORS_AUTHS_DEST" -> showAlertsFragment()
        }
    }

    // - Private Print List
    override fun printers() {
        populateFullView(PrivatePrintersFragment.newInstance())
    }

    /**
     * Called by fragments to leave a full view: clearFull removes it before populateInbox restores
     * the inbox sections.
     */
    override fun goToInbox() {
        clearFull()
        populateInbox()
    }

    override fun selectPrinter(printer: Printer?) {
        if (Timber.treeCount() > 0)
            Timber.d("Printer was selected. printer=$printer")

        if (Timber.treeCount() > 0)
            Timber.d("printer.name = ${printer?.name}")

        if (Timber.treeCount() > 0)
            Timber.d("printer.modeName = ${printer?.modelName}")

        if (Timber.treeCount() > 0)
            Timber.d("printer.info = ${printer?.info}")

        // Update the presenter with the newly selected printer
        presenter.printer = printer

        // update selector panel when there is no bottom sheet
        if (bottomSheetBehavior == null) {
            // Without a bottom sheet no expand event will refresh the panel, so the selection is
            // pushed to it directly.
            currentPrinterFragment()?.let {
                showCapabilities = true
                it.updatePrinterInformation()
                it.showPrinterCapabilities()
            }
        }
    }

    /**
     * Reads through to the presenter, so fragments see the printer last set by selectPrinter or
     * handleIntent.
     */
    override val selectedPrinter: Printer? get() {
        return presenter.printer
    }

    override fun showPrinterInfo(printer: Printer, status: PrinterStatus?, addToBackStack: Boolean) {
        // A printer without a UUID is passed on as an empty string.
        populateFullView(PrinterInfoFragment.newInstance(printer.printerUuid ?: "", status), addToBackStack)
    }

    override fun showAlertsFragment() {
        populateFullView(AlertsFragment.newInstance())
    }

    override fun launchWebUrl(url: String) {
        launchSite(url)
    }

    override fun showOsrb() {
        populateFullView(OsrbFragment.newInstance(), true)
    }

    override fun startRoamActivityForIInbox(name: String, finishRequested: Boolean) {
        if (Timber.treeCount() > 0)
            Timber.d("startRoamActivityForIInbox. name=$name, finishRequested = $finishRequested")
        startRoamActivity(name, finishRequested)
    }

    /**
     * The jobs fragment is told of restoration only if its container was hidden beforehand and no
     * full view is open. The sections become visible again unless a full view is showing, and the
     * sheet returns only while the full container is hidden.
     */
    fun networkRestored() {
        if (Timber.treeCount() > 0)
            Timber.d("networkRestored()")

        val jobsFrg =
            if (binding.j1Container.visibility != View.VISIBLE) {
                supportFragmentManager.findFragmentByTag("JOBS_FRAGMENT") as? JobsFragment
            } else
                null

        binding.noInternetFrame.visibility = View.GONE

        if (!onFullScreenFragment) {
            binding.clPrinterSectionContainer?.visibility = View.VISIBLE
            binding.p1Container.visibility = View.VISIBLE
            binding.s1Container.visibility = View.VISIBLE
            binding.j1Container.visibility = View.VISIBLE

            jobsFrg?.networkRestored()
        }

        if (Timber.treeCount() > 0)
            Timber.d("binding.inboxFullContainer.visibility = ${binding.inboxFullContainer.visibility}")
        if (binding.inboxFullContainer.visibility != View.VISIBLE) { /*not in a full view*/
            if (Timber.treeCount() > 0)
                Timber.d("Calling showBottomSheet form networkRestored()")
            showBottomSheet()
        }
    }

    /**
     * Tells the jobs and printer fragments, hides the sheet, leaves any full view through
     * onBackPressed, and then hides every inbox section behind the no-internet frame.
     */
    fun networkDisconnected() {
        if (Timber.treeCount() > 0)
            Timber.d("networkDisconnected()")

        val jobsFrg = supportFragmentManager.findFragmentByTag("JOBS_FRAGMENT") as? JobsFragment
        jobsFrg?.networkDisconnected()

        val printerFragment = currentPrinterFragment()
        printerFragment?.networkDisconnected()

        hideBottomSheet()

        if (onFullScreenFragment) {
            binding.inboxFullContainer.visibility = View.INVISIBLE
            // onBackPressed may call populateInbox, which makes the sections visible again; the
            // hiding below runs after it so the inbox stays hidden while offline.
            onBackPressed()
        }

        binding.noInternetFrame.visibility = View.VISIBLE

        binding.s1Container.visibility = View.GONE
        binding.j1Container.visibility = View.GONE
        binding.p1Container.visibility = View.GONE
        binding.clPrinterSectionContainer?.visibility = View.GONE

        // The no-internet fragment is added once and then kept; later disconnects only make its
        // frame visible again.
        if (supportFragmentManager.findFragmentByTag("No_Internet_Fragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.no_internet_frame,
                    NoInternetFragment.newInstance(),
                    "No_Internet_Fragment"
                )
                .commit()
        }
    }

    /**
     * A missing user key and a failed logout both end like a success: the dialog closes and the
     * login activity replaces this one.
     */
    override fun signOut(dialog: DialogFragment, userKey: String?, user: String?, isAdmin: Boolean) {
        userKey?.let {
            presenter.logout(UserData(it, user, isAdmin))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (Timber.treeCount() > 0)
                            Timber.d("Logout Success - start Roam")
                        dialog.dismiss()
                        startRoam()
                    },
                    {
                        if (Timber.treeCount() > 0)
                            Timber.d(it, "Logout error")
                        handleSignOutError(dialog)
                    }
                )
        } ?: handleSignOutError(dialog)
    }

    private fun showSignOutDialog(userKey: String, user: String, isAdmin: Boolean) {
        SignOutDialog.newInstance(userKey, user, isAdmin).show(supportFragmentManager, "SIGN_OUT_DIALOG")
    }

    private fun handleSignOutError(dialog: DialogFragment) {
        if (Timber.treeCount() > 0)
            Timber.d("Error in logout.  Restarting Roam.")
        dialog.dismiss()
        startRoam()
    }

    /**
     * Success leads to the login activity. A failure or a missing key keeps the dialog open and
     * asks it to show an error instead.
     */
    override fun deleteAccount(dialog: DialogFragment, userKey: String?, user: String?, isAdmin: Boolean) {
        userKey?.let {
            if (Timber.treeCount() > 0)
                Timber.d("Deleting userKey: $userKey")
            presenter.deleteUserRx(UserData(it, user, isAdmin))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Delete success
                        if (Timber.treeCount() > 0)
                            Timber.d("Deleted account")
                        dialog.dismiss()
                        startRoam()
                    },
                    {
                        if (Timber.treeCount() > 0)
                            Timber.d("Error deleting acct: $it")
                        handleDeleteAccountError()
                    }
                )
        } ?: handleDeleteAccountError()
    }

    private fun showDeleteAccountDialog(userKey: String, user: String, isAdmin: Boolean) {
        DeleteAccountDialog.newInstance(userKey, user, isAdmin).show(supportFragmentManager, "DELETE_ACCOUNT_DIALOG")
    }

    override fun updateUser() {
        // User changes are forwarded to the jobs fragment when it has been added; otherwise
        // nothing happens.
        val jobsFrg = supportFragmentManager.findFragmentByTag("JOBS_FRAGMENT") as? JobsFragment
        jobsFrg?.updateUser()
    }

    override fun showTimedMessage(resId: Int) {
        // Messages go to the snack fragment found by the tag populateInbox uses; without that
        // fragment the message is dropped.
        val snackFrg = supportFragmentManager.findFragmentByTag("Snack_Fragment") as? SnackFragment
        snackFrg?.showTimedSnack(resId)
    }

    /**
     * The sheet, find-printer frame and toolbar are shown only while online and while no full view
     * is open. If the sheet is already expanded, the frame stays invisible and slideUp is cleared
     * to match.
     */
    override fun showBottomSheet() {
        if (Timber.treeCount() > 0)
            Timber.d("showBottomSheet. connectedtoInternet = ${networkConnectivityHelper.isNetworkConnected()}")

        if (Timber.treeCount() > 0)
            Timber.d("binding.inboxFullContainer.isVisible = ${binding.inboxFullContainer.visibility == View.VISIBLE}")

        if (Timber.treeCount() > 0)
            Timber.d("onFullScreenFragment = $onFullScreenFragment")

        if (networkConnectivityHelper.isNetworkConnected() && !onFullScreenFragment) {
            if (Timber.treeCount() > 0)
                Timber.d("Connected to internet")
            binding.bottomSheet?.visibility = View.VISIBLE
            binding.findAPrinterButtonFrame.visibility = View.VISIBLE
            binding.inboxToolbar.visibility = View.VISIBLE
        }

        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            slideUp = false
            binding.findAPrinterButtonFrame.visibility = View.INVISIBLE
        }
    }

    /**
     * Hides the sheet, frame and toolbar unconditionally; showBottomSheet is the only method that
     * brings them back.
     */
    override fun hideBottomSheet() {
        if (Timber.treeCount() > 0) {
            Timber.d("Hiding bottom sheet")
        }
        binding.bottomSheet?.visibility = View.GONE
        binding.findAPrinterButtonFrame.visibility = View.GONE
        binding.inboxToolbar.visibility = View.GONE
    }

    /**
     * With a release printer ID the bar shows the search button: while searching it reads
     * hpr_searching and is disabled, afterwards it reads hpr_search_again and is enabled. Without
     * an ID the find-printer button is shown.
     */
    override fun updatePrinterButton(isSearching: Boolean) {
        if (Ronin.releasePrinterID != null) {
            setBottomBarState(
                PrintButtonState.SearchPrinter(
                    getString(
                        if (isSearching) R.string.hpr_searching else R.string.hpr_search_again
                    ),
                    !isSearching
                )
            )

            return
        }

        setBottomBarState(PrintButtonState.FindPrinter)
    }

    override fun updatePrintButton(enabled: Boolean) {
        setBottomBarState(PrintButtonState.PrintJobs(enabled))
    }

    /**
     * Keeps the print state if it is already shown. Otherwise printing is enabled only when the
     * printer panel reports printEnabled, and a missing panel counts as disabled.
     */
    override fun switchToPrint() {
        if (printButtonState is PrintButtonState.PrintJobs) {
            return
        }

        setBottomBarState(PrintButtonState.PrintJobs(currentPrinterFragment()?.printEnabled ?: false))
    }

    override fun switchToFindPrinter() {
        if (printButtonState is PrintButtonState.FindPrinter) {
            return
        }

        setBottomBarState(PrintButtonState.FindPrinter)
    }

    /**
     * Shows at most one of the three buttons per state, with Empty showing none, and records the
     * state for the switch methods. PrintJobs sets the enabled flag, text colour and background
     * together so a disabled button looks greyed.
     */
    private fun setBottomBarState(state: PrintButtonState) {
        when {
            state is PrintButtonState.Empty -> {
                binding.searchAPrinterButton.visibility = View.GONE
                binding.findAPrinterButton.visibility = View.GONE
                binding.printJobsButton.visibility = View.GONE
            }
            state is PrintButtonState.FindPrinter -> {
                binding.searchAPrinterButton.visibility = View.GONE
                binding.findAPrinterButton.visibility = View.VISIBLE
                binding.printJobsButton.visibility = View.GONE
            }
            state is PrintButtonState.PrintJobs -> {
                binding.printJobsButton.let { button ->
                    button.isEnabled = state.isEnabled

                    button.setTextColor(
                        getColor(
                            if (state.isEnabled) R.color.hpr_white_ffffff else R.color.hpr_greyed_button_text_color
                        )
                    )

                    button.setBackgroundResource(
                        if (state.isEnabled) R.drawable.hpr_rounded_button_8dp_corners else R.drawable.hpr_rounded_grey_button_8dp_corners
                    )
                    button.visibility = View.VISIBLE
                }
                binding.searchAPrinterButton.visibility = View.GONE
                binding.findAPrinterButton.visibility = View.GONE
            }
            state is PrintButtonState.SearchPrinter -> {
                binding.searchAPrinterButton.let { button ->
                    state.text?.let {
                        button.text = it
                    }

                    state.isEnabled?.let {
                        button.isEnabled = it
                    }

                    button.visibility = View.VISIBLE
                }
                binding.findAPrinterButton.visibility = View.GONE
                binding.printJobsButton.visibility = View.GONE
            }
        }

        printButtonState = state
    }

    /**
     * Finds the open dialog by the tag used in showDeleteAccountDialog; if it has already been
     * dismissed, no error is shown.
     */
    private fun handleDeleteAccountError() {
        (supportFragmentManager.findFragmentByTag("DELETE_ACCOUNT_DIALOG") as? DeleteAccountDialog)?.also {
            it.showErrorDeleting()
        }
    }

    // Clear the local deleting list
    private fun clearPendingDeletionJobs() {
        if (Timber.treeCount() > 0)
            Timber.d("clearPendingDeletionJobs()")

        // Without a jobs fragment there is nothing pending, so the method returns early.
        val jobsFragment = supportFragmentManager.findFragmentByTag("JOBS_FRAGMENT") as? JobsFragment
            ?: return // return if the fragment has not been initialized

        // toList takes a snapshot, so cleanPendingDeletionList below can empty the fragment's list
        // while the coroutine still works on its own copy.
        val deleteList = jobsFragment.getPendingDeletionList().toList()

        if (Timber.treeCount() > 0)
            Timber.d("Deleting Jobs. $deleteList")

        // If the deleteList is not empty, delete the pending jobs in the background
        if (deleteList.isNotEmpty()) {
            try {
                // The deletion runs on the IO dispatcher in a scope with no link to this
                // activity's lifecycle, so it can continue after the stop. Failures inside go to
                // exceptionHandler, while the catch covers only the launch itself.
                CoroutineScope((Dispatchers.IO + exceptionHandler)).launch {
                    this@InboxActivity.scheduleJobDeletion(deleteList)
                }
            } catch (e: Exception) {
                if (Timber.treeCount() > 0)
                    Timber.w("Exception in clearPendingDeletionJobs() = ${e.message}")
            }
        }

        // Empty local delete list after using it
        jobsFragment.cleanPendingDeletionList()
    }
}
