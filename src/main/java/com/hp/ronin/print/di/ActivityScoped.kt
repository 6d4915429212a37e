/*
 * Declares a runtime-retained Dagger scope annotation shared by the subcomponents.
 */
package com.hp.ronin.print.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScoped
