/*
 * Shows a Bluetooth prompt whose caption and button label depend on the Android version and on
 * whether Ronin.releasePrinterID is set. On Android 12 (S) and later, the button leads to
 * settings; on older versions, it asks to allow Bluetooth. Both buttons call onBackPressed, and
 * the action button then calls requestBluetoothEnable. The binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.R
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.databinding.HprBluetoothPermissionFragmentBinding
import timber.log.Timber

class BluetoothPermissionFragment : BaseFragment() {

    companion object {
        const val TAG = "BlueTooth_Permission_Fragment"

        @JvmStatic
        fun newInstance(): BluetoothPermissionFragment {
            return BluetoothPermissionFragment()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Timber.treeCount() > 0) Timber.d("onCreate")
    }

    private var bindingImpl: HprBluetoothPermissionFragmentBinding? = null
    private val binding get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        bindingImpl = HprBluetoothPermissionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        bindingImpl = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            bluetoothPermissionDialogTitle.setText(R.string.allow_bluetooth)
        }
        // Build.VERSION_CODES.S is Android 12; at that version and above, the button text changes
        // to the settings label and the release-printer caption switches to the turn-on banner
        // text.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.run {
                if (Ronin.releasePrinterID != null) {
                    bluetoothPermissionDialogText.setText(context?.getString(R.string.turn_on_bluetooth_banner_caption))
                } else {
                    bluetoothPermissionDialogText.setText(context?.getString(R.string.use_bluetooth_caption))
                }
                btAction.setText(R.string.take_me_to_settings)
            }
        }else {
            binding.run {
                if (Ronin.releasePrinterID != null) {
                    bluetoothPermissionDialogText.setText(context?.getString(R.string.use_bluetooth_caption_pp))
                } else {
                    bluetoothPermissionDialogText.setText(context?.getString(R.string.use_bluetooth_caption))
                }
                btAction.setText(R.string.allow_bluetooth)
            }

        }

        binding.run {
            btAction.setOnClickListener {
                // onBackPressed runs first, so the prompt is popped before requestBluetoothEnable
                // is called; the request still runs if activity is null.
                activity?.onBackPressed()
                requestBluetoothEnable()
            }

            notNowTv.setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }//end onViewCreated.

    override fun onDestroy() {
        super.onDestroy()
        if (Timber.treeCount() > 0) Timber.d("OnDestroy BluetoothPermissionFragment")
    }
}
