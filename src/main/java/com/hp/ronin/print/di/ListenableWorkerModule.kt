/*
 * Wraps the worker it was built with; provides no bindings.
 */
package com.hp.ronin.print.di

import androidx.work.ListenableWorker

import dagger.Module

@Module
class ListenableWorkerModule(private val service: ListenableWorker)
