/*
 * Checks every generated view binding and every bundled hpr_ animation with Robolectric. The first
 * test lists the binding sources on disk, loads each class by name and calls its static inflate by
 * reflection into a themed FrameLayout. It gathers the root cause of each failure rather than
 * stopping at the first one. The second test reads R.raw by reflection and parses each animation
 * synchronously.
 */
package com.hp.ronin.print.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieCompositionFactory
import com.hp.ronin.print.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every layout against its binding class: each binding's inflate finds every view it names, with
 * its id and type, under the app theme. A FragmentActivity hosts the inflation, as hpr_view_maps
 * holds a <fragment>. No AppCompat view factory runs, so a layout's tag must be the binding's type.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val themed = ContextThemeWrapper(activity, R.style.RoamTheme)
        // The inflater is cloned into the themed context, so theme attributes in the layouts
        // resolve against RoamTheme.
        val inflater = activity.layoutInflater.cloneInContext(themed)
        // The path is relative, so the test must run from the module's directory.
        val names = File("src/main/java/com/hp/ronin/print/databinding").list()!!
            .filter { it.endsWith("Binding.java") }.map { it.removeSuffix(".java") }
        // A fixed count, so adding or removing a binding source fails here until the number is
        // updated.
        assertEquals(63, names.size)
        val failures = names.sorted().mapNotNull { name ->
            val binding = Class.forName("com.hp.ronin.print.databinding.$name")
            val parent = FrameLayout(themed)
            try {
                // Bindings without a three-argument inflate are taken as merge layouts and get the
                // two-argument form, which attaches to the parent; the others inflate unattached,
                // with false.
                val merge = binding.methods.none { it.name == "inflate" && it.parameterCount == 3 }
                val result = if (merge) {
                    binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, parent)
                } else {
                    binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java,
                        Boolean::class.javaPrimitiveType).invoke(null, inflater, parent, false)
                }
                assertNotNull(result)
                null
            } catch (e: InvocationTargetException) {
                "$name: ${generateSequence(e.cause) { it.cause }.last()}"
            }
        }
        // All failures are reported together, one per line, each naming its binding.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    @Test
    fun everyLottieAnimationParses() {
        val app = RuntimeEnvironment.getApplication()
        val raws = R.raw::class.java.fields.filter { it.name.startsWith("hpr_") }
        // Exactly four hpr_ raw resources are expected; each must parse to a composition, or the
        // failure names the resource and its exception.
        assertEquals(4, raws.size)
        raws.forEach {
            val result = LottieCompositionFactory.fromRawResSync(app, it.getInt(null))
            assertNotNull("${it.name}: ${result.exception}", result.value)
        }
    }
}
