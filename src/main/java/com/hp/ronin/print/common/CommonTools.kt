/*
 * Companion helpers that start an activity by its class from a given context, and that resolve the
 * ".print" folder inside the app's private files directory as the print queue location.
 */
package com.hp.ronin.print.common

import android.content.Context
import android.content.Intent

import java.io.File

class CommonTools {

    companion object {
        private const val PRINT_DIRECTORY = ".print"

        fun startActivity(clazz: Class<*>, context: Context) {
            val intent = Intent(context, clazz)
            context.startActivity(intent)
        }

        fun getPrintQueueDirectory(context: Context): File = File(context.filesDir, PRINT_DIRECTORY)
    }
}
