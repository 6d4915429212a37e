/*
 * Builds the app-wide Dagger component from AppModule(application) in initialize and hands it out
 * through get; reading it before initialize throws UninitializedPropertyAccessException.
 */
package com.hp.ronin.print.di

import android.app.Application

/**
 * Dependency Injection helper that holds a reference to the ApplicationComponent.
 */
class Injector private constructor() {

  companion object {

    @JvmStatic
    lateinit var appComponent: AppComponent

    @JvmStatic
    internal fun initialize(application: Application) {
      appComponent = DaggerAppComponent
          .builder()
          .appModule(AppModule(application))
          .build()
    }

    @JvmStatic
    internal fun get(): AppComponent {
      return appComponent
    }
  }
}
