package com.hp.ronin.print.ui

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.hp.ronin.print.R
import com.hp.ronin.print.databinding.HprFragmentSplashBinding
import com.hp.ronin.print.databinding.HprViewValuePropBinding
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.activities.WanderAuthActivity
import com.hp.ronin.print.ui.fragments.SplashFragment
import com.hp.ronin.print.ui.fragments.ValuePropFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The launcher start: RoamActivity shows the splash, and with no user signed in the splash check
 * (RoamPresenter.splashResumedRx on the real io and computation schedulers, RoamController.decideNext)
 * moves on to the value proposition, whose login waits for the privacy box and then opens sign-in.
 * The Rx schedulers are the app's own: the test idles the main looper in a bounded loop until the
 * result posted to the main thread has been handled.
 */
@RunWith(RobolectricTestRunner::class)
class RoamStartTest {

    @Test
    fun splashMovesToValuePropWithNoUserSignedIn() {
        // Android starts the manifest's providers (FirebaseInitProvider, RoamInitializer), highest
        // initOrder first, before the launcher; Robolectric starts none by itself.
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!
            .sortedByDescending { it.initOrder }
            .forEach {
                val provider = Class.forName(it.name).asSubclass(ContentProvider::class.java)
                Robolectric.setupContentProvider(provider, it.authority)
            }

        val controller = Robolectric.buildActivity(RoamActivity::class.java).create().start()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager
        val splashFragment = fragments.findFragmentById(R.id.roam_container)
        assertTrue("shown: $splashFragment", splashFragment is SplashFragment)
        val splash = HprFragmentSplashBinding.bind(splashFragment!!.requireView())
        assertEquals(View.VISIBLE, splash.splashTitle.visibility)

        controller.postCreate(null).resume().visible()
        val deadline = System.currentTimeMillis() + 10_000
        while (fragments.findFragmentById(R.id.roam_container) !is ValuePropFragment &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val valueProp = fragments.findFragmentById(R.id.roam_container)
        assertTrue("shown: $valueProp", valueProp is ValuePropFragment)

        val binding = HprViewValuePropBinding.bind(valueProp!!.requireView())
        assertTrue(binding.valuePropLogin.isShown)
        assertFalse(binding.valuePropLogin.isEnabled)
        binding.valuePropPrivacyCheckbox.performClick()
        assertTrue(binding.valuePropLogin.isEnabled)
        binding.valuePropLogin.performClick()
        assertEquals(WanderAuthActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }
}
