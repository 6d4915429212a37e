package com.hp.ronin.print.di

import com.hp.ronin.print.services.printservice.RoamPrintService

import dagger.Subcomponent

/**
 * When we need to inject PrintServices dependencies we need to provide the
 * component when services implements [android.printservice.PrintService]
 *
 */
@PrintServiceScoped
@Subcomponent(
    modules = [
        PrintServiceModule::class
    ]
)
/**
 * Built once per service instance with PrintServiceModule, which supplies that instance as a weak
 * reference.
 */
interface PrintServiceComponent {
    fun inject(service: RoamPrintService)
}
