package com.hp.roam

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.hp.ronin.print.R
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.databinding.HprViewValuePropBinding
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.activities.WanderAuthActivity
import com.hp.ronin.print.ui.fragments.SplashFragment
import com.hp.ronin.print.ui.fragments.ValuePropFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testkit.RoamTestKit

/**
 * The start command (README "Start the app"): starts the app as Android does, with the cloud print
 * stand-in seeded and named to the app through RoamController.getRoamIntent, and prints each screen
 * it reaches (its visible texts and controls) and saves it as target/screens/<n>-<screen>.png.
 * With no user signed in on the device, the splash check moves on to the value proposition, whose
 * login waits for the privacy box and then opens sign-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @Test
    fun startShowsSplashThenValueProp() {
        val server = RoamTestKit.server
        val ada = server.addUser("ada@example.com", "Ada", "Lovelace", admin = true)
        server.addPrinter("Lobby printer")
        server.addJob(ada, "Quarterly report.pdf")
        server.addJob(ada, "Boarding pass.pdf")
        val callsBefore = server.calls.size

        val app = RuntimeEnvironment.getApplication()
        val intent = RoamTestKit.startApp()
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, intent.component)
        assertEquals(server.baseUrl, Prod.wanderBaseUrl)

        val controller = Robolectric.buildActivity(RoamActivity::class.java, intent).create().start().postCreate(null).visible()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentById(R.id.roam_container) is SplashFragment)
        assertTrue(show(activity, "1-splash").contains("#splash_title"))

        controller.resume()
        RoamTestKit.waitFor { fragments.findFragmentById(R.id.roam_container) is ValuePropFragment }
        assertTrue(show(activity, "2-value-prop").contains("Button"))
        // No user is signed in on the device, so nothing was asked of the service.
        assertEquals(callsBefore, server.calls.size)

        // The login waits for the privacy box, then opens the sign-in screen.
        val valueProp = HprViewValuePropBinding.bind(fragments.findFragmentById(R.id.roam_container)!!.requireView())
        assertFalse(valueProp.valuePropLogin.isEnabled)
        valueProp.valuePropPrivacyCheckbox.performClick()
        assertTrue(valueProp.valuePropLogin.isEnabled)
        valueProp.valuePropLogin.performClick()
        assertEquals(WanderAuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** Prints the visible views of the activity's content and saves the window as a PNG; returns the text. */
    private fun show(activity: RoamActivity, name: String): String {
        val out = StringBuilder("== Screen $name ==\n")
        fun walk(v: View, depth: Int) {
            if (v.visibility != View.VISIBLE) return
            val id = if (v.id > 0) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
            val shown = v is TextView || v is ImageView || v.isClickable || id.isNotEmpty()
            if (shown) {
                val type = generateSequence<Class<*>>(v.javaClass) { it.superclass }.first { it.name.startsWith("android.") }
                out.append("  ".repeat(depth)).append(type.simpleName).append(' ').append(id)
                if (v is TextView) out.append(" \"").append(v.text).append('"')
                if (v is CompoundButton) out.append(if (v.isChecked) " [checked]" else " [unchecked]")
                if (v.isClickable && v !is TextView) out.append(" (tappable)")
                if (!v.isEnabled) out.append(" (disabled)")
                out.append('\n')
            }
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it), if (shown) depth + 1 else depth) }
        }
        walk(activity.findViewById<View>(android.R.id.content)!!, 0)
        print(out)

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.absolutePath}")
        return out.toString()
    }
}
