package com.hp.ronin.print.di

import com.hp.ronin.print.level3.RoamLevel2Bridge
import com.hp.ronin.print.ui.activities.RoamActivity
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The graph that Injector.initialize builds (RoamInitializer calls it at app start; Robolectric
 * starts no manifest provider, so the test does) fills the launcher activity's fields as its
 * onCreate asks it to: app-scoped bindings are one instance for every component, unscoped ones are
 * new per injection.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityInjectionTest {

    private fun Any.field(name: String): Any =
        javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** The injection line of RoamActivity.onCreate, on an attached activity. */
    private fun injectedRoamActivity(): RoamActivity =
        Robolectric.buildActivity(RoamActivity::class.java).get().also {
            Injector.get().newActivityComponent(ActivityModule(it)).inject(it)
        }

    @Test
    fun roamActivityGetsTheAppScopedSingletons() {
        Injector.initialize(RuntimeEnvironment.getApplication())
        val first = injectedRoamActivity()
        val second = injectedRoamActivity()
        val bridge = RoamLevel2Bridge()
        Injector.get().newHelperComponent(HelperModule()).inject(bridge)

        assertSame(first.roamController, second.roamController)
        assertSame(first.networkConnectivityHelper, second.networkConnectivityHelper)
        assertNotSame(first.presenter, second.presenter)
        assertSame(bridge.accountManager, first.presenter.field("accountManager"))
        assertSame(bridge.accountManager, first.roamController.field("accountManager"))
    }
}
