/*
 * Supplies a RoamPrinterDiscoverySession per PrintServiceScoped component, so repeated requests
 * within one component share one session.
 */
package com.hp.ronin.print.di

import com.hp.ronin.print.interactors.RoamPrinterDiscoverySessionManager
import com.hp.ronin.print.services.printservice.RoamPrintService
import com.hp.ronin.print.services.printservice.RoamPrinterDiscoverySession

import dagger.Provides

import java.lang.ref.WeakReference

import dagger.Module

@Module
class PrintDiscoverySessionModule() {

    @PrintServiceScoped
    @Provides
    fun providePrintDiscoverySessionRef(
        printService: RoamPrintService,
        roamPrinterDiscoverySessionManager: RoamPrinterDiscoverySessionManager
    ): RoamPrinterDiscoverySession {
        // The service is held weakly, so the session alone does not keep the print service from
        // being garbage collected.
        return RoamPrinterDiscoverySession(WeakReference(printService), roamPrinterDiscoverySessionManager)
    }
}
