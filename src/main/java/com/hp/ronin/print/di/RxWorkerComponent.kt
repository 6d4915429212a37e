package com.hp.ronin.print.di

import com.hp.ronin.print.services.DeleteJobsWorker

import dagger.Subcomponent

/**
 * When we need to inject Workers dependencies we need to provide the
 * component when workers implement [androidx.work.rxjava3.RxWorker]
 *
 */
@ActivityScoped
@Subcomponent(
    modules = [
        RxWorkerModule::class
    ]
)
/**
 * DeleteJobsWorker can also be injected through ListenableWorkerComponent.
 */
interface RxWorkerComponent {
    fun inject(service: DeleteJobsWorker)
}
