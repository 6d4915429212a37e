/*
 * Dagger subcomponent built with a ServiceModule that fills the @Inject members of five Android
 * services. Each inject overload resolves those members from this subcomponent and its parent
 * graph.
 */
package com.hp.ronin.print.di

import com.hp.ronin.print.services.bluetooth.NearbyConnectionJobService
import com.hp.ronin.print.services.bluetooth.triggers.ActivityRecognitionServices
import com.hp.ronin.print.services.bluetooth.triggers.PeriodicScanService
import com.hp.ronin.print.services.firebase.FirebaseTokenJobService
import com.hp.ronin.print.services.printservice.FileUploadService

import dagger.Subcomponent

/**
 * When we need to inject Services dependencies we could provide the
 * component when services implement [android.app.Service]
 *
 */
@ActivityScoped
@Subcomponent(
    modules = [
        ServiceModule::class
    ]
)
/**
 * Adding a service type means adding an overload here; Dagger picks the overload by the service's
 * static type.
 */
interface ServiceComponent {
    fun inject(service: NearbyConnectionJobService)
    fun inject(service: ActivityRecognitionServices)
    fun inject(service: PeriodicScanService)
    fun inject(service: FirebaseTokenJobService)
    fun inject(service: FileUploadService)
}
