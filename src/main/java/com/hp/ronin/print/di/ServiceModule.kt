/*
 * Wraps the Service it was built with; provides no bindings.
 */
package com.hp.ronin.print.di

import android.app.Service

import dagger.Module

@Module
class ServiceModule(private val service: Service)
