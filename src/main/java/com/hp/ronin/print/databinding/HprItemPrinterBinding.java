/*
 * Holds typed references to the views of the hpr_item_printer layout, a RelativeLayout row
 * carrying icons, name, model and capability texts, a progress spinner and a separator image. Both
 * inflate overloads end in bind, which looks up each required child by ID and either builds an
 * instance or throws naming the first ID not found. Every field is final, so a binding stays tied
 * to the single view tree it was bound to.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprItemPrinterBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView bluetoothIv;

    @NonNull
    public final ProgressBar capsSpinner;

    @NonNull
    public final ImageView infoIv;

    @NonNull
    public final TextView printerCaps;

    /**
     * Same object as the root: bind casts the root view itself instead of searching for a child.
     */
    @NonNull
    public final RelativeLayout printerItem;

    @NonNull
    public final TextView printerModelName;

    @NonNull
    public final TextView printerName;

    @NonNull
    public final ImageView printerView;

    @NonNull
    public final ImageView seperatorLine;

    /**
     * Private, so instances come only from bind after every lookup has succeeded.
     */
    private HprItemPrinterBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bluetoothIv,
            @NonNull ProgressBar capsSpinner, @NonNull ImageView infoIv, @NonNull TextView printerCaps,
            @NonNull RelativeLayout printerItem, @NonNull TextView printerModelName,
            @NonNull TextView printerName, @NonNull ImageView printerView,
            @NonNull ImageView seperatorLine) {
        this.rootView = rootView;
        this.bluetoothIv = bluetoothIv;
        this.capsSpinner = capsSpinner;
        this.infoIv = infoIv;
        this.printerCaps = printerCaps;
        this.printerItem = printerItem;
        this.printerModelName = printerModelName;
        this.printerName = printerName;
        this.printerView = printerView;
        this.seperatorLine = seperatorLine;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HprItemPrinterBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the row is inflated standalone and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HprItemPrinterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach forced to false lets the inflater create layout params for
        // that parent while still returning the row itself, which bind needs as its root.
        View root = inflater.inflate(R.layout.hpr_item_printer, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent; the row is appended as its last
            // child.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HprItemPrinterBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.bluetooth_iv;
            // Yields null when no view under the root has this ID; the result is cast to the
            // declared type, so a view of another type with this ID throws ClassCastException
            // instead of reaching the break.
            ImageView bluetoothIv = ViewBindings.findChildViewById(rootView, id);
            if (bluetoothIv == null) {
                break missingId;
            }

            id = R.id.caps_spinner;
            ProgressBar capsSpinner = ViewBindings.findChildViewById(rootView, id);
            if (capsSpinner == null) {
                break missingId;
            }

            id = R.id.info_iv;
            ImageView infoIv = ViewBindings.findChildViewById(rootView, id);
            if (infoIv == null) {
                break missingId;
            }

            id = R.id.printer_caps;
            TextView printerCaps = ViewBindings.findChildViewById(rootView, id);
            if (printerCaps == null) {
                break missingId;
            }

            // This cast runs before the remaining lookups, so a root that is not a RelativeLayout
            // fails with ClassCastException even if every other child exists.
            RelativeLayout printerItem = (RelativeLayout) rootView;

            id = R.id.printer_model_name;
            TextView printerModelName = ViewBindings.findChildViewById(rootView, id);
            if (printerModelName == null) {
                break missingId;
            }

            id = R.id.printer_name;
            TextView printerName = ViewBindings.findChildViewById(rootView, id);
            if (printerName == null) {
                break missingId;
            }

            id = R.id.printer_view;
            ImageView printerView = ViewBindings.findChildViewById(rootView, id);
            if (printerView == null) {
                break missingId;
            }

            id = R.id.seperator_line;
            ImageView seperatorLine = ViewBindings.findChildViewById(rootView, id);
            if (seperatorLine == null) {
                break missingId;
            }

            return new HprItemPrinterBinding((RelativeLayout) rootView, bluetoothIv, capsSpinner,
                    infoIv, printerCaps, printerItem, printerModelName, printerName, printerView,
                    seperatorLine);
        }
        // Reached only by a break, with id still holding the failed lookup; getResourceName
        // renders it as package:type/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
