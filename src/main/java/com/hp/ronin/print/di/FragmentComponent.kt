/*
 * Defines an activity-scoped subcomponent that fills the injected fields of fragments and a
 * dialog. AppComponent creates it from a FragmentModule, which provides nothing, so every binding
 * comes from AppComponent's modules. Dagger picks an inject overload by the static type of the
 * argument, so callers must pass the object typed as the class they want injected.
 */
package com.hp.ronin.print.di

import com.hp.ronin.print.ui.dialogs.DeleteAccountDialog
import com.hp.ronin.print.ui.fragments.AlertsFragment
import com.hp.ronin.print.ui.fragments.BaseFragment
import com.hp.ronin.print.ui.fragments.CurrentPrinterFragment
import com.hp.ronin.print.ui.fragments.JobsFragment
import com.hp.ronin.print.ui.fragments.LocationPermissionFragment
import com.hp.ronin.print.ui.fragments.MpPrinterInfoFragment
import com.hp.ronin.print.ui.fragments.MpPrinterListFragment
import com.hp.ronin.print.ui.fragments.MpProgramBeaconFragment
import com.hp.ronin.print.ui.fragments.MpSearchBeaconFragment
import com.hp.ronin.print.ui.fragments.NotificationPermissionFragment
import com.hp.ronin.print.ui.fragments.PplFragment
import com.hp.ronin.print.ui.fragments.PrinterInfoFragment
import com.hp.ronin.print.ui.fragments.PrinterMapFragment
import com.hp.ronin.print.ui.fragments.PrinterSnackFragment
import com.hp.ronin.print.ui.fragments.PrivatePrintersFragment
import com.hp.ronin.print.ui.fragments.RoamBluetoothPermFragment
import com.hp.ronin.print.ui.fragments.RoamLocationPermFragment
import com.hp.ronin.print.ui.fragments.RoamNearbyDevicesPermFragment
import com.hp.ronin.print.ui.fragments.RoamNotificationPermFragment
import com.hp.ronin.print.ui.fragments.SnackFragment
import com.hp.ronin.print.ui.fragments.SplashFragment
import com.hp.ronin.print.ui.fragments.TermsFragment
import com.hp.ronin.print.ui.fragments.ValuePropFragment

import dagger.Subcomponent

/**
 * It carries the same ActivityScoped annotation as ActivityComponent, but each subcomponent
 * instance keeps its own copies of scoped bindings.
 */
@ActivityScoped
@Subcomponent(
    modules = [FragmentModule::class]
)
interface FragmentComponent {
    /**
     * A new fragment class needs its own overload here, or a call to inject with it fails to
     * compile unless an overload for a supertype matches.
     */
    fun inject(fragment: DeleteAccountDialog)
    fun inject(fragment: AlertsFragment)
    /**
     * Members injection through this overload covers only fields declared on BaseFragment and its
     * supertypes, so a subclass passed as BaseFragment leaves its own fields unset.
     */
    fun inject(fragment: BaseFragment)
    fun inject(fragment: CurrentPrinterFragment)
    fun inject(fragment: JobsFragment)
    fun inject(fragment: LocationPermissionFragment)
    fun inject(fragmentPrinter: MpPrinterInfoFragment)
    fun inject(fragmentPrinter: MpPrinterListFragment)
    fun inject(fragment: MpProgramBeaconFragment)
    fun inject(fragment: MpSearchBeaconFragment)
    fun inject(fragment: NotificationPermissionFragment)
    fun inject(fragment: PplFragment)
    fun inject(fragment: PrinterInfoFragment)
    fun inject(fragment: PrinterMapFragment)
    fun inject(fragment: PrinterSnackFragment)
    fun inject(fragment: PrivatePrintersFragment)
    fun inject(permFragmentRoam: RoamBluetoothPermFragment)
    fun inject(fragmentRoam: RoamLocationPermFragment)
    fun inject(permFragmentRoam: RoamNearbyDevicesPermFragment)
    fun inject(fragmentRoam: RoamNotificationPermFragment)
    fun inject(fragment: SnackFragment)
    fun inject(fragment: SplashFragment)
    fun inject(fragment: TermsFragment)
    fun inject(fragment: ValuePropFragment)
}
