/*
 * Adapter for beacons found during a search, with itself as each row's click target, passing
 * clicks on to callBack. Incoming beacons are matched by equals: new ones are appended with an
 * insert notification, and known ones are replaced at the same index with a full refresh. Writes
 * and size reads lock on data itself, so reassigning data would make later locks use a different
 * object.
 */
package com.hp.ronin.print.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hp.ronin.print.R
import com.hp.ronin.print.level2.Beacon
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

internal class MpSearchBeaconRecyclerAdapter @Inject constructor(var contextRef : WeakReference<Context?>) :  RecyclerView.Adapter<MpSearchBeaconViewHolder>(), IBeaconSearchViewClicked {
    /**
     * This list is also the lock object for adding, replacing, clearing and counting.
     */
    var data: MutableList<Beacon> = ArrayList()
    /**
     * While callBack is null, beacon clicks are dropped.
     */
    var callBack: IBeaconSearchRecyclerClicked? = null

    override fun onBindViewHolder(holderBeacon: MpSearchBeaconViewHolder, position: Int) {
        holderBeacon.bindBeacon(data[position], contextRef.get())
    }

    override fun getItemCount(): Int {
        synchronized(data) {
            return data.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MpSearchBeaconViewHolder {
        val viewHolderBeacon: MpSearchBeaconViewHolder
        val inflater = LayoutInflater.from(parent.context)
        val beaconView = inflater.inflate(R.layout.hpr_item_mp_beacon, parent, false)
        viewHolderBeacon = MpSearchBeaconViewHolder(beaconView, this)
        return viewHolderBeacon
    }

    override fun beaconClicked(beacon: Beacon) {
        callBack?.beaconClicked(beacon)
    }

    /**
     * Merges a batch one beacon at a time. For example, data [A, B] and input [B2, C], where B2
     * equals B, gives [A, B2, C]: index 1 is replaced with a full refresh, then C is inserted at
     * 2.
     */
    fun addAllBeacons(beacons: List<Beacon>) {
        synchronized(data) {
            for (beacon in beacons) {
                // indexOf relies on Beacon.equals to spot a known beacon.
                var found = data.indexOf(beacon)
                if (found == NOT_FOUND_IN_LIST) {
                    data.add(beacon)
                    notifyItemInserted(data.size -1)
                } else {
                    // Replace the known beacon in place instead of adding a duplicate row
                    data.removeAt(found)
                    data.add(found, beacon)
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Does the same merge as addAllBeacons, for a single beacon.
     */
    fun addBeacon(beacon: Beacon) {
        Timber.d("addBeacon $beacon")
        synchronized(data) {
            var found = data.indexOf(beacon)
            if (found == -1) {
                data.add(beacon)
                notifyItemInserted(data.size - 1)
            } else {
                data.removeAt(found)
                data.add(found, beacon)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Empties data in place, keeping the same list object.
     */
    fun removeBeacon() {
        // This has the same effect as clear, without the logging.
        synchronized(data) {
            data.clear()
            notifyDataSetChanged()
        }
    }

    fun clear() {
        synchronized(data) {
            Timber.d("clearing data: ${data.size}")
            data.clear()
            Timber.d("data: ${data.size}")
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Matches the value indexOf returns when no element is equal.
         */
        private const val NOT_FOUND_IN_LIST = -1
    }
}
