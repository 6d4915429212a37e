/*
 * Dagger scope: bindings marked with it are cached once per component instance.
 */
package com.hp.ronin.print.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PrintServiceScoped
