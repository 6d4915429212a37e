/*
 * Runs a flow of screens chosen by RoamController, showing each one either as a fragment in
 * roam_container or as a separate activity launched for a result. onCreate injects dependencies,
 * hands the intent to the controller, and starts the first UI only if sign-in is offered or a user
 * exists; otherwise it finishes with result 1008. startUi, the launcher callback and onBackPressed
 * all route through the controller, and a ControllerException ends the activity with its return
 * code. While resumed, the activity forwards network state to a terms fragment.
 */
package com.hp.ronin.print.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import com.hp.ronin.print.R
import com.hp.ronin.print.common.ControllerException
import com.hp.ronin.print.common.NetworkConnectivityHelper
import com.hp.ronin.print.databinding.HprActivityRoamBinding
import com.hp.ronin.print.di.ActivityModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level3.RoamController
import com.hp.ronin.print.presenters.RoamPresenter
import com.hp.ronin.print.ui.fragments.TermsFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import com.hp.ronin.print.utils.Timber

class RoamActivity : BaseActivity(), IRoamActivity {

    /**
     * Holds the network subscription made in onResume; onPause clears it, so each resume has one
     * live subscription.
     */
    private val cleanup = CompositeDisposable()
    lateinit var binding: HprActivityRoamBinding

    @Inject
    lateinit var presenter: RoamPresenter

    @Inject
    lateinit var roamController: RoamController

    @Inject
    lateinit var networkConnectivityHelper: NetworkConnectivityHelper

    /**
     * Registered as a field so it exists before the activity starts, which the activity result API
     * requires. The child's result code and data are copied into this activity's result. On
     * RESULT_OK, a null or empty ROAM_UI_KEY finishes this activity, while a non-empty key
     * continues the flow using replace. For other result codes, the result is only copied.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Timber.treeCount > 0) Timber.d("Result of RoamActivity. result = $it")
            setResult(it.resultCode, it.data)
            if (it.resultCode == RESULT_OK) {
                val data = it.data
                if (Timber.treeCount > 0) Timber.d("registerForActivityResult: ${it.data}. result = $it")
                setResult(
                    it.resultCode,
                    data
                )
                val uiKey = data?.getStringExtra("ROAM_UI_KEY")
                if (null == uiKey || 0 >= uiKey.length) {
                    finish()
                } else {
                    startUi(uiKey, false)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HprActivityRoamBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection must run before roamController, presenter or networkConnectivityHelper are
        // used, and setIntent must run before startString is read.
        Injector.get().newActivityComponent(ActivityModule(this)).inject(this)
        roamController.setIntent(intent)

        val string = roamController.startString
        if (Timber.treeCount > 0) Timber.d("onCreate: $string")
        if (roamController.showAuth || isUserLoggedIn()) {
            // On recreation the fragment manager restores the shown fragment, so the first UI is
            // started only when there is no saved state; this avoids adding a second copy.
            if (savedInstanceState == null) startUi(string, true)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        } else {
            if (Timber.treeCount > 0) Timber.e("Roam does not provide sign in and no users are signed in. Error code = 1008")
            setResult(1008)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The stream is subscribed before the callback is registered, and the current state is
        // then pushed directly, so the terms fragment gets a value on every resume even if no
        // change follows.
        networkConnectivityHelper.observeDefaultNetworkStateChanges()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { if (it) networkRestored() else networkDisconnected() },
                { if (Timber.treeCount > 0) Timber.d("Error on network state changes") }
            ).let {
                cleanup.add(it)
            }
        networkConnectivityHelper.registerDefaultNetworkCallback()
        if (networkConnectivityHelper.isNetworkConnected()) {
            networkRestored()
        } else {
            networkDisconnected()
        }
    }

    override fun onPause() {
        networkConnectivityHelper.unregisterDefaultNetworkCallback()
        // clear disposes the subscription but, unlike dispose, leaves the container able to accept
        // the next onResume's subscription.
        cleanup.clear()
        super.onPause()
    }

    override fun getViewsToAddTopPadding(): List<View> = emptyList()

    override fun onBackPressed() {
        // The last fragment in the list is treated as the top one; with no fragments, lastIndex is
        // -1 and getOrNull returns null.
        val fragment = supportFragmentManager.fragments.getOrNull(
            supportFragmentManager.fragments.lastIndex
        )
        if (Timber.treeCount > 0) Timber.d("onBackPressed: $fragment")
        if (roamController.shouldGoToRoamInbox(fragment)) {
            startUi("INBOX_UI")
        } else {
            setResult(RESULT_OK)
            super.onBackPressed()
        }
    }

    private fun isUserLoggedIn(): Boolean {
        return try {
            // blockingGet waits on the calling thread for the result; any error is logged and
            // counts as no user signed in.
            presenter.isEmptyUsers().blockingGet().not()
        } catch (e: Exception) {
            if (Timber.treeCount > 0) Timber.e("Error starting Roam UI. Error = ${e.message}")
            false
        }
    }

    override fun setActionBar(titleId: Int, upEnabled: Boolean, useBlueActionBar: Boolean) {
        binding.roamToolbar.visibility = View.VISIBLE
        setSupportActionBar(binding.roamToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(upEnabled)
        supportActionBar?.setTitle(titleId)
    }

    override fun launchWebUrl(url: String) = launchSite(url)

    private fun switchFragment(key: String, isFromOnCreate: Boolean) {
        val fragment = roamController.getFragment(key)
        if (Timber.treeCount > 0) Timber.d("switchFragment $key : $fragment")
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (isFromOnCreate) {
            // The key doubles as the fragment tag, so a fragment shown under TERMS_FRAGMENT is the
            // one the network handlers find. add is used on the first create, when the container
            // is empty; later screens replace the current one.
            fragmentTransaction.add(R.id.roam_container, fragment, key).commit()
        } else {
            fragmentTransaction.replace(R.id.roam_container, fragment, key).commit()
        }
        binding.roamContainer.visibility = View.VISIBLE
    }

    override fun startUi(name: String, fromCreate: Boolean) {
        if (Timber.treeCount > 0) Timber.d("startUi: $name")
        try {
            // decideNext maps the requested name to a key. If that key has an activity class, the
            // container is hidden, the current fragment is removed and the activity is launched;
            // otherwise the key is shown as a fragment.
            val nextKey = roamController.decideNext(name)
            roamController.getActivityClass(nextKey)?.let { activityClass ->
                binding.roamContainer.visibility = View.INVISIBLE
                removeFragments()
                if (Timber.treeCount > 0) Timber.d("starting activity. class = $activityClass")
                activityLauncher.launch(Intent(applicationContext, activityClass))
            } ?: switchFragment(nextKey, fromCreate)
        } catch (e: ControllerException) {
            if (Timber.treeCount > 0) {
                Timber.d(e, "not allowed to launch ${e.name}, return code ${e.returnCode}")
            }
            // The refusal's return code is passed back to the caller as this activity's result.
            setResult(e.returnCode)
            finish()
        }
    }

    private fun removeFragments() {
        supportFragmentManager.findFragmentById(R.id.roam_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    /**
     * Goes through onBackPressed, so finishing a fragment gets the same inbox check and RESULT_OK.
     */
    override fun finishFragment() = onBackPressed()

    private fun networkRestored() {
        val fragment = supportFragmentManager.findFragmentByTag("TERMS_FRAGMENT")
        // The is check also covers the case where no fragment has that tag, and then nothing
        // happens.
        if (fragment is TermsFragment) {
            fragment.networkRestored()
        }
    }

    private fun networkDisconnected() {
        val fragment = supportFragmentManager.findFragmentByTag("TERMS_FRAGMENT")
        if (fragment is TermsFragment) {
            fragment.networkDisconnected()
        }
    }

    override fun getBackStackTag(): String {
        return BACK_STACK_ROOT_TAG
    }

    companion object {
        private const val BACK_STACK_ROOT_TAG = "roam_fragment"
    }
}
