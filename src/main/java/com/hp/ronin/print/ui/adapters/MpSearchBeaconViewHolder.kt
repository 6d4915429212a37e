/*
 * Binds a beacon search row showing the beacon's name and hardware address. A click on the row
 * sends that beacon to callBack.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hp.ronin.print.databinding.HprItemMpBeaconBinding
import com.hp.ronin.print.level2.Beacon
import timber.log.Timber

internal class MpSearchBeaconViewHolder(view: View, private val callBack: IBeaconSearchViewClicked) : RecyclerView.ViewHolder(view) {
    internal var binding: HprItemMpBeaconBinding = HprItemMpBeaconBinding.bind(view)

    fun bindBeacon(beacon: Beacon, context: Context?) {
        Timber.d("bindBeacon $beacon")
        binding.beaconName.text = beacon.name
        binding.beaconUuid.text = beacon.hardwareAddress
        // The listener is replaced on each bind so that a recycled row reports the beacon it shows
        // now.
        itemView.setOnClickListener(View.OnClickListener {
            callBack.beaconClicked(beacon)
        })
    }
}
