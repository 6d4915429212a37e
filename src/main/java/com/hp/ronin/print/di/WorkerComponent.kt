package com.hp.ronin.print.di

import com.hp.ronin.print.services.NotificationWorker
import com.hp.ronin.print.services.bluetooth.triggers.BootWorker
import com.hp.ronin.print.services.bluetooth.triggers.NearbyWorker
import com.hp.ronin.print.services.location.GeofenceWorker

import dagger.Subcomponent

/**
 * When we need to inject Workers dependencies we need to provide the
 * component when workers implement [androidx.work.Worker]
 *
 */
@ActivityScoped
@Subcomponent(
        modules = [
            WorkerModule::class
        ])
/**
 * Covers workers extending Worker; RxWorker and other ListenableWorker subclasses use their own
 * components.
 */
interface WorkerComponent {
    fun inject(notificationWorker: NotificationWorker)
    fun inject(bootWorker: BootWorker)
    fun inject(nearbyWorker: NearbyWorker)
    fun inject(geofenceWorker: GeofenceWorker)
}
