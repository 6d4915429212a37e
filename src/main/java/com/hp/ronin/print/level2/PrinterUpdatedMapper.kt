package com.hp.ronin.print.level2

import com.hp.ronin.print.common.JobReleaseThrowable

internal class PrinterUpdatedMapper(
    private val job: Job
) : (Printer) -> JobReleaseThrowable {

    override fun invoke(printer: Printer): JobReleaseThrowable {
        // Returned as a value, not emitted as an error. It is marked as a policy update and
        // carries the updated printer.
        return JobReleaseThrowable(
            job,
            "PRINTER_UPDATED",
            printer,
            policyUpdate = true,
        )
    }
}
