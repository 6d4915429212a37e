package com.hp.ronin.print.level2

import com.hp.ronin.print.common.JobReleaseThrowable
import com.hp.ronin.print.common.PrinterRevokedThrowable

internal class RevokedOrUnknownMapper(
    private val job: Job,
    private val releaseTicket: ReleaseTicket
) : (Throwable) -> JobReleaseThrowable {

    override fun invoke(t: Throwable): JobReleaseThrowable {
        // Both branches are marked as a policy update. Only a revoked printer attaches the ticket's
        // printer, and other errors omit it.
        return if (t is PrinterRevokedThrowable) {
            JobReleaseThrowable(
                job,
                "PRINTER_REVOKED",
                releaseTicket.printer,
                policyUpdate = true,
            )
        } else {
            JobReleaseThrowable(
                job,
                "UNKNOWN ERROR",
                policyUpdate = true,
            )
        }
    }
}
