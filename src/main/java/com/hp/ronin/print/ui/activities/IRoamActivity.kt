/*
 * Contract for an activity that opens URLs, sets its action bar and switches UI screens.
 */
package com.hp.ronin.print.ui.activities

interface IRoamActivity {
  fun launchWebUrl(url: String)
  fun setActionBar(titleId: Int, upEnabled: Boolean, useBlueActionBar: Boolean = false)
  fun finishFragment()
  fun startUi(name: String, fromCreate: Boolean = false)
}
