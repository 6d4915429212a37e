/*
 * Subclasses supply a client id, and resolvedClientId turns it into a display name using string
 * resources read through a weakly held Context.
 */
package com.hp.ronin.print.level3

import android.content.Context
import com.hp.ronin.print.R
import java.lang.ref.WeakReference

abstract class ClientProvider(private val contextRef:WeakReference<Context>) {

    abstract val clientId : String

    /**
     * Compares clientId against four resource ids in order. An unknown id falls back to the same
     * name as the standalone id, and a cleared Context yields the fixed text "Send to HP Roam".
     */
    val resolvedClientId: String get() =
        contextRef.get()?.let { context->
            when (clientId) {
                context.getString(R.string.hpr_client_id_smart_app) -> context.getString(R.string.hpr_plugin_name_hp_roam_smart_app)
                context.getString(R.string.hpr_client_id_wework) -> context.getString(R.string.hpr_plugin_name_hp_roam_wework)
                context.getString(R.string.hpr_client_id_test_harness) -> context.getString(R.string.hpr_plugin_name_hp_roam_test_harness)
                context.getString(R.string.hpr_client_id_standalone_app) -> context.getString(R.string.hpr_plugin_name_hp_roam)
                else -> context.getString(R.string.hpr_plugin_name_hp_roam)
            }
        } ?: "Send to HP Roam"
}
