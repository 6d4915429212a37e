/*
 * Lets a component expose its RoamConfigProvider through one read-only property.
 */
package com.hp.ronin.print.level3

interface IProvideRoamConfigProvider {
    val roamConfig: RoamConfigProvider
}
