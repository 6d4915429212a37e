/*
 * Receives batched BLE scan results and forwards them to NearbyWorker through WorkManager.
 * WorkManager input Data holds only simple values, so the scan result list becomes one JSON string
 * built by the Gson instance with the ScanResult adapter below. deserializeFromJson reverses this
 * with that same instance.
 */
package com.hp.ronin.print.services.bluetooth.triggers

import android.app.PendingIntent
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcel
import android.util.Base64
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import timber.log.Timber

/**
 * [BroadcastReceiver] that receives BLE scan results and hands them to [NearbyWorker].
 */
class BeaconMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.d(
                "onReceive BLE Event (FLAG_UPDATE_CURRENT Intent) = $intent. Calling NearbyService.enqueueWork()"
        )
        val worker = OneTimeWorkRequest.Builder(NearbyWorker::class.java)
        val inputData = Data.Builder()

        // API 33 adds a class-typed overload; older versions use the untyped, deprecated call.
        // Either returns null when the extra is absent.
        val scanResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            intent.getParcelableArrayListExtra(
                BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT,
                ScanResult::class.java
            )
        } else {
            @Suppress("DEPRECATION") intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT)
        }

        // A null list is stored as a null string, which deserializeFromJson turns back into null.
        inputData.putString(KEY_SCAN_RESULT, serializeToJson(scanResult))
        worker.setInputData(inputData.build())

        WorkManager.getInstance(context)
            .enqueue(worker.build())
    }

    companion object {

        /**
         * A constant request code, with FLAG_UPDATE_CURRENT, makes repeated calls update one
         * PendingIntent rather than create another.
         */
        private const val SCAN_REQUEST_CODE = 23226698
        const val KEY_SCAN_RESULT ="scan_result"

        /**
         * Returns a new instance of [PendingIntent] that delivers scan results to this receiver.
         *
         * @param context An instance of [Context].
         * @return The new instance of [PendingIntent].
         */
        fun newPendingIntent(context: Context): PendingIntent {

            // From API 31 mutability must be declared; mutable allows the scanner to fill in the
            // scan result extras.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                PendingIntent.getBroadcast(
                    context,
                    SCAN_REQUEST_CODE,
                    Intent(context, BeaconMessageReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            } else {
                PendingIntent.getBroadcast(
                    context,
                    SCAN_REQUEST_CODE,
                    Intent(context, BeaconMessageReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }

        /**
         * Each [ScanResult] travels as its Parcel bytes in Base64: field by field, Gson can't
         * rebuild the device's Binder token nor the service data keyed by ParcelUuid.
         */
        private val gson = GsonBuilder().registerTypeAdapter(ScanResult::class.java, object : TypeAdapter<ScanResult>() {
            override fun write(out: JsonWriter, value: ScanResult) {
                val parcel = Parcel.obtain()
                value.writeToParcel(parcel, 0)
                // NO_WRAP keeps the encoding free of line breaks, so each result is a single JSON
                // string value.
                out.value(Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
                parcel.recycle()
            }

            override fun read(reader: JsonReader): ScanResult {
                val bytes = Base64.decode(reader.nextString(), Base64.NO_WRAP)
                val parcel = Parcel.obtain()
                parcel.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the read position at the end of the data, so it must be
                // rewound to 0 before CREATOR can read the fields.
                parcel.setDataPosition(0)
                return ScanResult.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
            }
        }).create()

        fun serializeToJson(scanResultsList: ArrayList<ScanResult>?): String?   {
           return if(scanResultsList == null) null else gson.toJson(scanResultsList)
        }

        fun deserializeFromJson(jsonString: String?): ArrayList<ScanResult>? {
            // The anonymous TypeToken keeps the ArrayList element type through erasure, so Gson
            // applies the ScanResult adapter to each entry instead of building plain objects.
            return if(jsonString == null) null else gson.fromJson(jsonString, object : TypeToken<ArrayList<ScanResult>>() {}.type)
        }
    }
}
