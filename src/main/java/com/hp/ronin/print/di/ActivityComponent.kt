/*
 * Defines an activity-scoped Dagger subcomponent, created by AppComponent from an ActivityModule,
 * whose inject overloads fill the injected fields of five activity types.
 */
package com.hp.ronin.print.di

import com.hp.ronin.print.ui.activities.InboxActivity
import com.hp.ronin.print.ui.activities.ManagePrintersActivity
import com.hp.ronin.print.ui.activities.RoamActivity
import com.hp.ronin.print.ui.activities.UploadActivity
import com.hp.ronin.print.ui.activities.WanderAuthActivity

import dagger.Subcomponent

/**
 * Bindings marked ActivityScoped are kept once per instance of this subcomponent.
 */
@ActivityScoped
@Subcomponent(
    modules = [ActivityModule::class]
)
interface ActivityComponent {
    fun inject(activity: InboxActivity)
    fun inject(activity: ManagePrintersActivity)
    fun inject(activity: RoamActivity)
    fun inject(activity: UploadActivity)
    fun inject(activity: WanderAuthActivity)
}
