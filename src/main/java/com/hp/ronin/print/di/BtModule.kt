/*
 * Provides the Bluetooth LE client and the RadBeacon manager as application-wide singletons, both
 * built from the injected application context.
 */
package com.hp.ronin.print.di

import android.content.Context

import com.polidea.rxandroidble2.RxBleClient
import com.radiusnetworks.radbeaconkit.RadBeaconManager

import dagger.Module
import dagger.Provides

@Module
class BtModule {

    @ApplicationScoped
    @Provides
    fun getRxBle(context: Context) : RxBleClient {
        return RxBleClient.create(context)
    }

    @ApplicationScoped
    @Provides
    fun getRadBeaconManager(context: Context) : RadBeaconManager {
        val rbm = RadBeaconManager(context)
        // Configured once here, so every consumer shares this 30-second timeout.
        rbm.setTimeoutSeconds(30)
        return rbm
    }
}
