/*
 * Tracks whether a tracked activity is in the foreground by registering lifecycle callbacks on the
 * Application when constructed. A resume of a tracked activity sets the flag and a pause clears
 * it; every other callback is empty. Registration only happens if the weak reference still yields
 * a context whose applicationContext is an Application; otherwise the flag stays false.
 */
package com.hp.ronin.print.di

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.activities.UploadActivity

import java.lang.ref.WeakReference

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class RoamVisibility @Inject constructor(
    private val contextRef: WeakReference<Context>
) {

    /**
     * Written only from the lifecycle callbacks; callers read it to see whether a tracked screen
     * is currently showing.
     */
    var isActivityVisible = false

    init {
        Timber.d("init: ${contextRef.get()}")
        (contextRef.get()?.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                    if (testActivity(activity)) {
                        isActivityVisible = false
                        Timber.d("isActivityVisible ($isActivityVisible): $activity")
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    if (testActivity(activity)) {
                        isActivityVisible = true
                        Timber.d("isActivityVisible ($isActivityVisible): $activity")
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {}

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {}
            }
        )
    }

    /**
     * Uses is-checks, so subclasses of these three activities also count; any other activity
     * leaves the flag unchanged.
     */
    private fun testActivity(activity: Activity) = activity is RoamActivity || activity is UploadActivity || activity is InboxActivity
}
