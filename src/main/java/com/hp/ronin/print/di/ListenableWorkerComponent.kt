package com.hp.ronin.print.di

import com.hp.ronin.print.services.DeleteJobsWorker
import com.hp.ronin.print.services.bluetooth.triggers.BleBackgroundWorker
import com.hp.ronin.print.services.location.LocationScanWorker

import dagger.Subcomponent

/**
 * When we need to inject Workers dependencies we need to provide the
 * component when worker implements [androidx.work.ListenableWorker]
 *
 */
@ActivityScoped
@Subcomponent(
    modules = [
      ListenableWorkerModule::class,
      RxWorkerModule::class
    ]
)
/**
 * Members-injection targets for workers. Both listed modules declare no bindings, so every field
 * these workers request must resolve from the parent graph.
 */
interface ListenableWorkerComponent {
    fun inject(service: DeleteJobsWorker)
    /**
     * DeleteJobsWorker can also be injected through RxWorkerComponent.
     */
    fun inject(service: BleBackgroundWorker)
    fun inject(service: LocationScanWorker)
}
