/*
 * Lets a component expose the ClientProvider it uses through one read-only property.
 */
package com.hp.ronin.print.level3

interface IProvideClientProvider {
    val clientIdProvider: ClientProvider
}
