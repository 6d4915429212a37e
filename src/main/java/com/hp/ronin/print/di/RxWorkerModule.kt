/*
 * Wraps the RxWorker it was built with; provides no bindings.
 */
package com.hp.ronin.print.di

import androidx.work.rxjava3.RxWorker

import dagger.Module

@Module
class RxWorkerModule(private val service: RxWorker)
