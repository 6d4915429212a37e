/*
 * Root Dagger component for the application scope, built from the app, HTTP, Bluetooth, empty and
 * Room modules. It injects the Application and creates the subcomponents: each new...Component
 * call takes that subcomponent's module instance and returns a child that can also use every
 * application-scoped binding.
 */
package com.hp.ronin.print.di

import android.app.Application

import dagger.Component

@ApplicationScoped
@Component(
    modules = [
        AppModule::class,
        HttpModule::class,
        BtModule::class,
        AbstractModule::class,
        RoomPersistenceModule::class,
    ]
)

interface AppComponent {
    /**
     * Returns the same application it was passed, after its injected members are set.
     */
    fun inject(application: Application): Application
    fun newActivityComponent(activityModule: ActivityModule): ActivityComponent
    fun newFragmentComponent(fragmentModule: FragmentModule): FragmentComponent
    fun newServiceComponent(serviceModule: ServiceModule): ServiceComponent
    fun newWorkerComponent(workerModule: WorkerModule): WorkerComponent
    fun newListenableWorkerComponent(workerModule: ListenableWorkerModule): ListenableWorkerComponent
    fun newRxWorkerComponent(workerModule: RxWorkerModule): RxWorkerComponent
    fun newHelperComponent(helperModule: HelperModule): HelperComponent
    fun newBtComponent(extraModule: ExtraModule): ExtraComponent
    fun newPrintServiceComponent(serviceModule: PrintServiceModule): PrintServiceComponent
}
