/*
 * Declares the runtime-retained Dagger scope that AppComponent and its application-wide bindings
 * use.
 */
package com.hp.ronin.print.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationScoped
