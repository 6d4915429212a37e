/*
 * Activity-scoped subcomponent, created with an empty HelperModule, that injects the fields of
 * RoamLevel2Bridge and SignOutHelper.
 */
package com.hp.ronin.print.di

import com.hp.ronin.print.level3.RoamLevel2Bridge
import com.hp.ronin.print.wander.SignOutHelper

import dagger.Subcomponent

@ActivityScoped
@Subcomponent(
    modules = [HelperModule::class]
)
interface HelperComponent {
    fun inject(helper: RoamLevel2Bridge)
    fun inject(helper: SignOutHelper)
}
