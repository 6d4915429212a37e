/*
 * Lets a component expose its RoamUpdateProvider through one read-only property.
 */
package com.hp.ronin.print.level3

interface IProvideRoamUpdateProvider {
    val roamUpdateProvider:RoamUpdateProvider
}
