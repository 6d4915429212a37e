/*
 * Declares an activity-scoped subcomponent that has no members and is built from an empty module.
 */
package com.hp.ronin.print.di

import dagger.Subcomponent

@ActivityScoped
@Subcomponent(
    modules = [ExtraModule::class]
)
interface ExtraComponent
