/*
 * Bundles jobs with a printer, giving each ticket a random UUID unless one is passed.
 */
package com.hp.ronin.print.level2

import java.util.UUID

data class ReleaseTicket constructor(
    val jobs: List<Job>,
    val printer: Printer,
    val ticketId: String = UUID.randomUUID().toString()
)
