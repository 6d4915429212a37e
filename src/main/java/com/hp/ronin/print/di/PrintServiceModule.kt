/*
 * Exposes the print service it was built with as a WeakReference, created once per
 * PrintServiceScoped component.
 */
package com.hp.ronin.print.di

import com.hp.ronin.print.services.printservice.RoamPrintService

import dagger.Module
import dagger.Provides

import java.lang.ref.WeakReference

@Module
class PrintServiceModule(private val printService: RoamPrintService) {

    @PrintServiceScoped
    @Provides
    fun providePrintServiceRef(): WeakReference<RoamPrintService> = WeakReference(printService)
}
