/*
 * Supplies the application object that hands the SDK its client identity and a fixed set of UI and
 * behavior flags through the two provider interfaces it implements.
 */
package com.hp.print.roam

import android.app.Application
import android.content.Context
import com.hp.ronin.print.level3.ClientProvider
import com.hp.ronin.print.level3.IProvideClientProvider
import com.hp.ronin.print.level3.IProvideRoamConfigProvider
import com.hp.ronin.print.level3.RoamConfigProvider
import java.lang.ref.WeakReference

class RoamApp : Application(), IProvideRoamConfigProvider, IProvideClientProvider{

    /**
     * A custom getter, so every read builds a fresh ClientProvider that holds only a weak
     * reference to the application context, and its client id is a fixed constant.
     */
    override val clientIdProvider: ClientProvider get() {
        return object:ClientProvider(WeakReference<Context>(this@RoamApp.applicationContext)) {
            override val clientId: String get() {
                return "STANDALONE_APP"
            }
        }
    }

    /**
     * This is also rebuilt on each read. The flags turn off back buttons, mDNS scanning and
     * multiple accounts, and turn on the about info and the SDK's own login experience.
     */
    override val roamConfig: RoamConfigProvider get() {
        return object: RoamConfigProvider(WeakReference<Context>(this@RoamApp.applicationContext)) {
            override fun roamShowsBackButtons(): Boolean {
                return false
            }
            override fun roamShowsAboutInfo(): Boolean {
                return true
            }
            override fun roamPerformmDNSScan(): Boolean {
                return false
            }
            override fun roamAllowsMultipleAccounts(): Boolean {
                return false
            }
            override fun roamSdkWillProvideLoginExperience(): Boolean {
                return true
            }
        }
    }
}
