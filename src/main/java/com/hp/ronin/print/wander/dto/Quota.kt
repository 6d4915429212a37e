package com.hp.ronin.print.wander.dto

/**
 * The print quota of a [Policy]. The app reads none of its fields, so none are mapped.
 */
class Quota
