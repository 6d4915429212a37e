/*
 * Looks up this app's own RoamPrintService declaration through the package manager. Both public
 * methods rely on the private lookup, which yields service info only when that service is
 * declared, enabled and exported, otherwise null. One method maps the result to a boolean, the
 * other to a print-settings intent naming the service's component.
 */
package com.hp.ronin.print.level2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.provider.Settings
import com.hp.ronin.print.services.printservice.RoamPrintService
import javax.inject.Inject
import timber.log.Timber

class PrintServiceManager @Inject constructor(
    private val context: Context
) {

    /**
     * Returns <tt>defaultReturnValue</tt> if the Roam print service is found enabled
     * and exported, otherwise <tt>true</tt>.
     */
    fun isRoamPrintServicePluginEnabled(defaultReturnValue: Boolean): Boolean {
        Timber.d("isRoamPrintServicePluginEnabled")
        // For example, passing false returns false only when the lookup succeeds.
        getRoamPrintServiceInfo()?.let {
            return defaultReturnValue
        } ?: run {
            return true
        }
    }

    /**
     * Returns the {@link Intent} that opens the system print settings for the
     * Roam print service, or null if the service is not available.
     */
    fun getEnablePrintServicePluginIntent(): Intent? {
        Timber.d("getEnablePrintServicePluginIntent")
        return getRoamPrintServiceInfo()?.let {
            val name = ComponentName(it.packageName, it.name)
            val intent = Intent(Settings.ACTION_PRINT_SETTINGS)
            // The extra carries the flattened "package/class" form of the component.
            intent.putExtra(PRINT_SERVICE_COMPONENT_EXTRA, name.flattenToString())
            // Needed because the injected Context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent
        }
    }

    private fun getRoamPrintServiceInfo(): ServiceInfo? {
        var info: ServiceInfo? = null
        val service =
            Intent("android.printservice.PrintService").setPackage(context.packageName)
        val dats = context.packageManager.queryIntentServices(service, 0b10000000)
        // The first entry whose class name equals RoamPrintService's qualified name is used.
        dats?.find { det ->
            det.serviceInfo?.name == RoamPrintService::class.qualifiedName
        }?.let {
            it.serviceInfo?.let { si ->
                if (si.enabled && si.exported) {
                    info = si
                }
            }
        }
        return info
    }

    private companion object {
        const val PRINT_SERVICE_COMPONENT_EXTRA = "EXTRA_PRINT_SERVICE_COMPONENT_NAME"

        const val ENABLED_SERVICES = 1

        const val GET_ENABLED_PRINT_SERVICES_METHOD = "getEnabledPrintServices"

        const val GET_PRINT_SERVICES_METHOD = "getPrintServices"

        const val GET_RESOLVE_INFO_METHOD = "getResolveInfo"

        const val PRINT_SERVICE_INFO_CLASS = "android.printservice.PrintServiceInfo"
    }
}
