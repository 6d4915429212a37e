/*
 * Runs a browser sign-in as a small integer state machine: on first resume it opens a custom tab
 * at the implicit-flow URI, and the redirect comes back as an ACTION_VIEW intent through onCreate
 * or onNewIntent. Every transition goes through setState, which first clamps requests made from
 * START or from a terminal state and then runs the action tied to the new state. A redirect moves
 * the flow to PROCESS_PENDING, then to PROCESSING on resume, where roamPresenter exchanges the
 * redirect string while the state sits at POST_PROCESSING. Success, error and abort each set a
 * result and hand back to RoamActivity. mState and loginDisposable are the shared state, and
 * mState is saved to and restored from the bundle.
 */
package com.hp.ronin.print.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IntDef
import androidx.browser.customtabs.CustomTabsIntent
import com.hp.ronin.print.R
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.di.ActivityModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level3.RoamController
import com.hp.ronin.print.presenters.RoamPresenter
import com.hp.ronin.print.ui.custom.CustomTabsHelper
import com.hp.ronin.print.ui.dialogs.ProgressDialogFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import kotlin.annotation.AnnotationRetention
import timber.log.Timber

class WanderAuthActivity : BaseActivity() {

    /**
     * Registered as a property initializer so it exists before the activity is started, as the
     * result API requires; the callback only logs what the relaunched RoamActivity returns.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts
      .StartActivityForResult()
    ) { result ->
      if (Timber.treeCount() > 0) Timber.d("Result of WanderAuthActivity. result = $result")
    }

    @Inject
    internal lateinit var progressDialogFragment: ProgressDialogFragment
    @Inject
    internal lateinit var roamPresenter: RoamPresenter
    @Inject
    lateinit var roamController: RoamController

    /**
     * Current flow step, always one of the STATE_ constants; after onCreate only setState writes
     * it.
     */
    @AuthFlowState
    private var mState = STATE_START

    /**
     * Holds the in-flight login subscription from setTextFromIntent so it can be cancelled before
     * its callbacks reach setState.
     */
    private var loginDisposable: Disposable? = null

    override fun onDestroy() {
        loginDisposable?.dispose()
        super.onDestroy()
    }

    public override fun getBackStackTag(): String {
        return BACK_STACK_ROOT_TAG
    }

    // stuff for saving and restoring state to the bundle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Timber.treeCount() > 0) Timber.d("onCreate")

        setContentView(R.layout.hpr_fragment_splash)
        Injector.get().newActivityComponent(ActivityModule(this)).inject(this)
        // A restored bundle never holds POST_PROCESSING, since onSaveInstanceState stores it as
        // PROCESSING.
        mState =
            if (null != savedInstanceState)
                savedInstanceState.getInt(BUNDLE_KEY_CURRENT_STATE, STATE_START)
            else
                STATE_START

        if (intent != null) {
            val newIntent = intent

            // A launch that already carries the redirect data goes straight to PROCESS_PENDING;
            // setState accepts that from START, and onResume then processes it.
            if (newIntent.data != null) {
                if (Timber.treeCount() > 0) Timber.d("update intent now:")
                if (TextUtils.equals(Intent.ACTION_VIEW, intent?.action)) {
                    handleNewIntent(intent)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Timber.treeCount() > 0) Timber.d("onResume $mState")
        // onNewIntent runs before onResume, so a redirect has already set PROCESS_PENDING here.
        // Coming back while still in LOGIN means no redirect arrived, so it falls to the else
        // branch and aborts.
        when (mState) {
            STATE_START -> setState(STATE_LOGIN)
            STATE_PROCESS_PENDING -> setState(STATE_PROCESSING)
            // Re-requesting PROCESSING reruns the redirect handling, while POST_PROCESSING has no
            // action, so an in-flight login is left alone.
            STATE_PROCESSING, STATE_POST_PROCESSING -> setState(mState)
            else -> setState(STATE_ABORTED)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (Timber.treeCount() > 0) Timber.d("onSaveInstanceState $mState")
        // The login request is disposed with the activity, so a saved POST_PROCESSING is stored as
        // PROCESSING to make the restored activity send it again on resume.
        outState.putInt(BUNDLE_KEY_CURRENT_STATE, if (mState == STATE_POST_PROCESSING) STATE_PROCESSING else mState)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        if (Timber.treeCount() > 0) Timber.d("onNewIntent $mState")

        // Any intent other than ACTION_VIEW ends the flow as an error.
        if (TextUtils.equals(Intent.ACTION_VIEW, newIntent.action)) handleNewIntent(newIntent)
        else {
            if (Timber.treeCount() > 0) Timber.d("onNewIntent: setting error")
            setState(STATE_ERROR)
        }
    }

    private fun handleNewIntent(newIntent: Intent?) {
        if (Timber.treeCount() > 0) Timber.d("handleNewIntent ")

        // Replacing the activity intent is what lets setTextFromIntent read the redirect data
        // later.
        setIntent(newIntent)
        setState(STATE_PROCESS_PENDING)
    }

    private fun setTextFromIntent() {
        val data = intent.data
        if (Timber.treeCount() > 0) Timber.d("Data: $data")

        val redirUrl = intent.dataString
        // The redirect must contain both the configured scheme and host as substrings; anything
        // else, including a null data string, is an error.
        if (null != redirUrl &&
            redirUrl.contains(getString(R.string.redirect_scheme)) &&
            redirUrl.contains(getString(R.string.redirect_host))
        ) {
            // Skipped when finishing or already shown, so a rerun after restore does not add the
            // fragment twice.
            if (!isFinishing && (!progressDialogFragment.isAdded)) {
                progressDialogFragment.show(this.supportFragmentManager, "progress")
            }
            // Marks the request as sent before subscribing, so a resume during the call does not
            // start a second login.
            setState(STATE_POST_PROCESSING)
            loginDisposable = roamPresenter.loginWithDataString(redirUrl)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        setState(STATE_COMPLETE)
                    }, { throwable: Throwable ->
                        run {
                            if (Timber.treeCount() > 0) {
                                Timber.d(throwable, "error on signIn, " + throwable.message)
                            }
                            setState(STATE_ERROR)
                        }
                    })
        } else {
            setState(STATE_ERROR)
        }
    }

    private fun handleError(resId: Int) {
        Toast.makeText(applicationContext, resId, Toast.LENGTH_LONG).show()
    }

    private fun setState(@AuthFlowState requestedState: Int) {
        var requestedState = requestedState
        if (Timber.treeCount() > 0) {
            Timber.d("attempting to transition from $mState->$requestedState")
        }

        // Once finish has run, every later request is dropped, so a terminal action cannot run a
        // second time.
        if (isFinishing) return

        // From START only PROCESS_PENDING is kept and any other request becomes LOGIN; a terminal
        // state swallows every request. For example, setState(STATE_ERROR) while COMPLETE leaves
        // mState at COMPLETE.
        when (mState) {
            STATE_START -> if (requestedState == STATE_PROCESS_PENDING) {
                if (Timber.treeCount() > 0) {
                    Timber.d("apparently we already have our newIntent data but didn't get the call from onNewIntent")
                }
                requestedState = STATE_PROCESS_PENDING
            } else {
                if (requestedState != STATE_LOGIN && Timber.treeCount() > 0) Timber.wtf("invalid state transition")
                requestedState = STATE_LOGIN
            }

            STATE_COMPLETE, STATE_ERROR, STATE_ABORTED -> {
                if (mState != requestedState) {
                    if (Timber.treeCount() > 0) Timber.w("can't transition from terminal state")
                }
                requestedState = mState
            }
        }

        mState = requestedState
        if (Timber.treeCount() > 0) Timber.d("running action for state $mState")

        when (mState) {
            // Opens the sign-in page in a custom tab; the redirect back to the configured scheme
            // and host arrives later as a new intent.
            STATE_LOGIN -> try {
                val redirectUri = Ronin.HpId.getImplicitFlowUri(
                    getString(R.string.redirect_scheme),
                    getString(R.string.redirect_host)
                )
                val customTabUrl = redirectUri.toString()
                val packageName = CustomTabsHelper.getPackageNameToUse(applicationContext,
                    customTabUrl)
                if (Timber.treeCount() > 0) Timber.d("ImplicitFlowUri = $redirectUri")

                val customTabsIntent =
                    CustomTabsIntent.Builder()
                        .setShowTitle(true)
                        .setUrlBarHidingEnabled(true)
                        .build()
                // With no package found the intent stays unpinned and the system chooses the
                // handler.
                packageName?.let { customTabsIntent.intent.setPackage(it) }

                // A launch failure here only shows a toast and leaves the state at LOGIN, so a
                // later resume aborts; the outer catch covers failures before the launch and moves
                // to ERROR.
                try {
                    customTabsIntent.launchUrl(this, Uri.parse(redirectUri.toString()))
                } catch (e:ActivityNotFoundException) {
                    Toast.makeText(this, "Error:: Install Chrome browser on your device.", Toast.LENGTH_LONG).show()
                }

            } catch (e: ActivityNotFoundException) {
                if (Timber.treeCount() > 0) Timber.d(e, "openCustomTab error")
                Toast.makeText(this, getString(R.string.hpr_error_no_browser), Toast.LENGTH_LONG).show()
                setState(STATE_ERROR)
            }

            STATE_PROCESSING -> setTextFromIntent()

            STATE_COMPLETE -> {
                // The caller receives roamController.startString under "ROAM_UI_KEY".
                setResult(Activity.RESULT_OK, Intent().putExtra("ROAM_UI_KEY", roamController.startString))
                // Each terminal state sets its result before finishToActivity, so the result is in
                // place when finish runs.
                finishToActivity(RoamActivity::class.java)
            }

            STATE_ERROR -> {
                handleError(R.string.hpr_login_error)
                // Callers can tell a failed login by this code apart from the RESULT_CANCELED of
                // an abort.
                setResult(RESULT_LOGIN_FAILED)
                finishToActivity(RoamActivity::class.java)
            }

            STATE_ABORTED -> {
                handleError(R.string.hpr_login_error)
                setResult(Activity.RESULT_CANCELED)
                finishToActivity(RoamActivity::class.java)
            }

            else -> {}
        }
    }

    private fun finishToActivity(clazz: Class<*>) {
        val intent = Intent(applicationContext, clazz)
        // CLEAR_TOP brings an existing RoamActivity forward and drops the activities above it in
        // the task before this one finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activityLauncher.launch(intent)
        finish()
    }

    companion object{
        /**
         * Equals RESULT_FIRST_USER, that is 1, distinct from RESULT_OK (-1) and RESULT_CANCELED
         * (0).
         */
        const val RESULT_LOGIN_FAILED = Activity.RESULT_FIRST_USER + 0
        private const val BACK_STACK_ROOT_TAG = "AUTH_ACTIVITY_TAG"
        private const val BUNDLE_KEY_CURRENT_STATE = "#CURRENT_STATE#"

        private const val STATE_START = 1
        private const val STATE_LOGIN = 2
        private const val STATE_PROCESS_PENDING = 3
        private const val STATE_PROCESSING = 4
        private const val STATE_POST_PROCESSING = 5
        private const val STATE_COMPLETE = 6
        private const val STATE_ERROR = 7
        private const val STATE_ABORTED = 8

        /**
         * Source-only IntDef, so lint checks that mState and setState arguments are STATE_ values,
         * at no runtime cost.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(STATE_START, STATE_LOGIN, STATE_PROCESS_PENDING, STATE_PROCESSING, STATE_POST_PROCESSING, STATE_COMPLETE, STATE_ERROR, STATE_ABORTED)
        private annotation class AuthFlowState
    }
}
