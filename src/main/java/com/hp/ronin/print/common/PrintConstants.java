/*
 * Holds shared string and numeric constants for print settings and printer status. These cover
 * orientation names, colour mode codes, simplex and duplex names, and hyphenated printer reason
 * tokens.
 */
package com.hp.ronin.print.common;

public class PrintConstants {

    public static final String ORIENTATION_PORTRAIT = "Portrait";
    public static final String ORIENTATION_LANDSCAPE = "Landscape";
    public static final String ORIENTATION_AS_SAVED = "AsSaved";
    public static final String ORIENTATION_BEST_FIT = "BestFit";

    /**
     * Colour modes are strings, not ints, so compare them with equals rather than ==.
     */
    public static final String COLOR_MODE_MONO = "0";
    public static final String COLOR_MODE_COLOR = "1";

    public static final String SIMPLEX = "Simplex";
    public static final String DUPLEX_DEFAULT = "Default";
    public static final String DUPLEX_SHORT_EDGE = "DuplexShort";
    public static final String DUPLEX_LONG_EDGE = "DuplexLong";

    public static final String PRINTER_REASON_PRINTER_OFFLINE = "printer-offline";
    public static final String PRINTER_REASON_SERVER_ERROR_BUSY = "server-error-busy";
    public static final String PRINTER_REASON_SPOOL_AREA_FULL_REPORT = "spool-area-full-report";
    public static final String PRINTER_REASON_SERVER_ERROR_NOT_ACCEPTING_JOBS =
            "server-error-not-accepting-jobs";

    /**
     * The only int constant here; all the others are strings.
     */
    public static final int BUFFER_SIZE = 4096;
}
