/*
 * Base for the app's activities: it fixes font scale and density before resources load, then sets
 * up logging, orientation, theme fonts and analytics when created, and pads the views a subclass
 * picks below the status bar. Each subclass supplies one back-stack name that every fragment push
 * uses, so a push can first clear the earlier entries under that name. Back pops fragments until
 * one entry is left, then finishes with RESULT_OK.
 */
package com.hp.ronin.print.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.hp.ronin.print.R
import com.hp.ronin.print.utils.Log
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity() {

  private var firebaseAnalytics: FirebaseAnalytics? = null

  /**
   * The configuration is overridden before the superclass attaches the context, so this activity's
   * resources see font scale 1.0 and the new density.
   */
  override fun attachBaseContext(newBase: Context) {
    val resources = newBase.resources
    val config = resources.configuration
    if (config != null) {
      config.fontScale = 1.0f // Reset font scale
      val displayMetrics = resources?.displayMetrics
      // Reset screen density to the physical horizontal dpi
      config.densityDpi = displayMetrics?.xdpi?.toInt()!!
      // The xdpi float is truncated, so 403.4 becomes 403 dpi, and the !! above throws if there
      // are no display metrics.
      applyOverrideConfiguration(config)
    }
    super.attachBaseContext(newBase)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Timber.d("onCreate")
    // onCreate runs for every activity instance, so planting without this check would add one more
    // release tree, and duplicate log lines, each time.
    if (Timber.forest().none { it is Log.ReleaseTree }) {
      Timber.plant(Log.ReleaseTree())
    }
    Timber.i("[ROAM SDK] version: 2.6.540")
    val isTablet = resources.getBoolean(R.bool.isTablet)
    // Tablets, flagged by a resource boolean, are held in landscape either way up, and other
    // devices in portrait.
    requestedOrientation =  when(isTablet){
      true -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
       false -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }
    // override overall typeface set
    theme?.applyStyle(R.style.RoamDefaultFontSet, false)
    firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
  }

  override fun onStart() {
    super.onStart()
    // guard against transparent status bars overlapping views on start up
    for (view in getViewsToAddTopPadding()) {
      // The top padding is set to the status bar height rather than added to it, so repeated calls
      // never stack padding.
      view.setPadding(view.paddingLeft, statusBarHeight, view.paddingRight, view.paddingBottom)
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // guard against transparent status bars overlapping views on rotation
    for (view in getViewsToAddTopPadding()) {
      view.setPadding(view.paddingLeft, statusBarHeight, view.paddingRight, view.paddingBottom)
    }
  }

  /**
   * subclasses can override this list of views to have the BaseActivity dynamically add top padding
   * for status bars.
   */
  open fun getViewsToAddTopPadding(): List<View> {
    return emptyList()
  }

  /**
   * Called once the presenter has been loaded; subclasses may override.
   */
  open fun onLoaderFinishedAndPresenterAvailable() {
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // up button press
    if (item.itemId == android.R.id.home) {
      onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onBackPressed() {
    // At least two entries are needed so the first fragment is never popped, which would leave the
    // container empty; with one entry or none, the activity finishes.
    if (supportFragmentManager.backStackEntryCount > 1) {
      supportFragmentManager.popBackStackImmediate()
    } else {
      doFinishForActivity()
    }
  }

  fun launchSite(url: String) {
    val websiteIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (websiteIntent.resolveActivity(packageManager) != null) {
      startActivity(websiteIntent)
    } else {
      Timber.d("intent.resolveActivity(packageManager) is null")
    }
  }

  fun startRoamActivity(name: String, finishRequested: Boolean) {
    Timber.d("startRoamActivity: " + name + " " + finishRequested)

    val intent = Intent(applicationContext, RoamActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    Timber.d("Adding UI_KEY to intent. UI_KEY = $name")
    intent.putExtra("ROAM_UI_KEY", name)

    Timber.d("set result to RESULT_OK")
    // The chosen UI name goes back to the caller with RESULT_OK, as an extra on this activity's
    // own launching intent.
    setResult(Activity.RESULT_OK, this.intent.putExtra("ROAM_UI_KEY", name))

    Timber.d("Finish activity")
    finish()
  }

  open fun doFinishForActivity() {
    setResult(Activity.RESULT_OK)
    finish()
  }

  fun startFragment(container: Int, fragment: Fragment, tag: String, popBackStack: Boolean = true) {
    Timber.d("startFragment " + fragment + " : " + popBackStack)
    if (popBackStack) {
      // This removes every entry under this activity's tag, inclusive, and the queued pop runs
      // before the commit below.
      supportFragmentManager.popBackStack(getBackStackTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    // commitAllowingStateLoss lets this run after state is saved, but the transaction is then lost
    // if the activity is restored.
    supportFragmentManager.beginTransaction()
            .add(container, fragment, tag)
            .addToBackStack(getBackStackTag())
            .commitAllowingStateLoss()
  }

  fun replaceFragment(container: Int, fragment: Fragment, tag: String, popBackStack: Boolean = true) {
    Timber.d("startFragment " + fragment + " : " + popBackStack)
    if (popBackStack) {
      supportFragmentManager.popBackStack(getBackStackTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    supportFragmentManager.beginTransaction()
            .replace(container, fragment, tag).addToBackStack(getBackStackTag()).commitAllowingStateLoss()
  }

  private val statusBarHeight: Int
    get() {
      // The platform dimension is looked up by name, and identifier 0 means it is absent, which
      // gives no padding.
      val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
      return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
      } else 0
    }

  protected val currentFragment: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.container)

  /**
   * This name is shared by every fragment push and pop in the activity.
   */
  abstract fun getBackStackTag(): String

  companion object {
    const val ACTIVITY_RESULT_CODE = 224
    private const val BACK_STACK_POP_TYPE = 1
  }

}
