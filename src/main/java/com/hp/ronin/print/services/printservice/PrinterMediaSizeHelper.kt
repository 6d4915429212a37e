/*
 * Maps paper-size identifiers to physical dimensions and reports a size's width or height in
 * thousandths of an inch. The table is filled once in the object's init block, keyed by the same
 * id that each PaperSize stores. getWidthInMil and getHeightInMil look the name up, convert metric
 * entries from millimeters to inches, multiply by 1000 and truncate to Int. A name not in the
 * table yields 0 rather than an error.
 */
package com.hp.ronin.print.services.printservice

import java.util.LinkedHashMap

object PrinterMediaSizeHelper {
  /**
   * Keys must match the id strings exactly, so any difference in case or spelling misses and the
   * getters return 0.
   */
  private val paperSize: MutableMap<String, PaperSize> = LinkedHashMap()
  /**
   * Declared without an initializer, so it must be assigned in init; the getters can only run
   * after init has finished, so they always see the ratio.
   */
  private val RATIO_MILLIMETER_TO_INCH: Double

  init {
    // Inch
    paperSize["na_letter_8.5x11in"] = PaperSize("na_letter_8.5x11in", 8.5, 11.0, false)
    paperSize["na_ledger_11x17in"] = PaperSize("na_ledger_11x17in", 11.0, 17.0, false)
    paperSize["na_legal_8.5x14in"] = PaperSize("na_legal_8.5x14in", 8.5, 14.0, false)
    paperSize["na_invoice_5.5x8.5in"] = PaperSize("na_invoice_5.5x8.5in", 5.5, 8.5, false)
    paperSize["na_executive_7.25x10.5in"] =
      PaperSize("na_executive_7.25x10.5in", 7.25, 10.5, false)
    // Millimeter
    paperSize["iso_a3_297x420mm"] = PaperSize("iso_a3_297x420mm", 297.0, 420.0, true)
    paperSize["iso_a4_210x297mm"] = PaperSize("iso_a4_210x297mm", 210.0, 297.0, true)
    paperSize["iso_a5_148x210mm"] = PaperSize("iso_a5_148x210mm", 148.0, 210.0, true)
    paperSize["iso_b4_250x353mm"] = PaperSize("iso_b4_250x353mm", 250.0, 353.0, true)
    paperSize["jis_b5_182x257mm"] = PaperSize("jis_b5_182x257mm", 182.0, 257.0, true)

    paperSize["na_foolscap_8.5x13in"] = PaperSize("na_foolscap_8.5x13in", 8.5, 13.0, false)
    paperSize["na_10x14_10x14in"] = PaperSize("na_10x14_10x14in", 10.0, 14.0, false)
    paperSize["na_number-9_3.875x8.875in"] =
      PaperSize("na_number-9_3.875x8.875in", 3.875, 8.875, false)
    paperSize["na_number-10_4.125x9.5in"] =
      PaperSize("na_number-10_4.125x9.5in", 4.125, 9.5, false)
    paperSize["na_number-11_4.5x10.375in"] =
      PaperSize("na_number-11_4.5x10.375in", 4.5, 10.375, false)

    paperSize["iso_dl_110x220mm"] = PaperSize("iso_dl_110x220mm", 110.0, 220.0, true)
    paperSize["iso_c5_162x229mm"] = PaperSize("iso_c5_162x229mm", 162.0, 229.0, true)
    paperSize["prc_10_324x458mm"] = PaperSize("prc_10_324x458mm", 324.0, 458.0, true)
    paperSize["iso_c4_229x324mm"] = PaperSize("iso_c4_229x324mm", 229.0, 324.0, true)
    paperSize["iso_c6_114x162mm"] = PaperSize("iso_c6_114x162mm", 114.0, 162.0, true)
    paperSize["iso_c6c5_114x229mm"] = PaperSize("iso_c6c5_114x229mm", 114.0, 229.0, true)
    paperSize["iso_b5_176x250mm"] = PaperSize("iso_b5_176x250mm", 176.0, 250.0, true)
    paperSize["iso_b6_125x176mm"] = PaperSize("iso_b6_125x176mm", 125.0, 176.0, true)
    paperSize["om_italian_110x230mm"] = PaperSize("om_italian_110x230mm", 110.0, 230.0, true)

    paperSize["na_monarch_3.875x7.5in"] =
      PaperSize("na_monarch_3.875x7.5in", 3.875, 7.5, false)
    paperSize["na_personal_3.625x6.5in"] =
      PaperSize("na_personal_3.625x6.5in", 3.625, 6.5, false)
    paperSize["na_fanfold-us_11x14.875in"] =
      PaperSize("na_fanfold-us_11x14.875in", 11.0, 14.875, false)

    RATIO_MILLIMETER_TO_INCH = 0.0393701
  }

  fun getWidthInMil(name: String): Int =
    paperSize[name]?.let {
      // Worked example for iso_a4_210x297mm: 210 * 0.0393701 = 8.267721 inches, times 1000 is
      // 8267.721, and toInt gives 8267. For na_letter_8.5x11in the inch value 8.5 is used as is,
      // giving 8500.
      if (it.isMetric) it.width * RATIO_MILLIMETER_TO_INCH else it.width
    }?.times(1000)?.toInt() ?: 0

  fun getHeightInMil(name: String): Int =
    paperSize[name]?.let {
      // Same conversion as the width: iso_a4 height 297 mm gives 11.6929197 inches, so 11692;
      // na_legal gives 14000.
      if (it.isMetric) it.height * RATIO_MILLIMETER_TO_INCH else it.height
    }?.times(1000)?.toInt() ?: 0

  /**
   * isMetric sets the unit of width and height: true means millimeters, false means inches.
   */
  class PaperSize(val id: String, val width: Double, val height: Double, val isMetric: Boolean)
}
