/*
 * Wraps the Worker it was built with; provides no bindings.
 */
package com.hp.ronin.print.di

import androidx.work.Worker

import dagger.Module

@Module
class WorkerModule(private val worker: Worker)
