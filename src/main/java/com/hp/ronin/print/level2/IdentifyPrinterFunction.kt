/*
 * Builds the identify call for one printer on behalf of a signed-in user, greeting them by first
 * name, and returns the user's service Completable.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.R
import com.hp.ronin.print.wander.data.User
import com.hp.ronin.print.wander.dto.IdentifyBody
import io.reactivex.rxjava3.core.CompletableSource

/**
 * A function for mapping our Identify command to an observable command
 */
internal class IdentifyPrinterFunction(
    private val printer:
    Printer, private val printerManager: PrinterManager
) :
    io.reactivex.rxjava3.functions.Function<User, CompletableSource> {
    override fun apply(user: User): CompletableSource {
        user.accessToken
        val api = user.wanderService
        val context = printerManager.contextRef.get()
        // Null only when the context reference yields nothing, which selects the fixed English
        // greeting below.
        val hello = context?.getString(R.string.hello_with_name, user.firstName)
        val message = hello ?: "Hello, " + user.firstName + "!"
        return api.identify(IdentifyBody.create(printer, message))
    }
}
