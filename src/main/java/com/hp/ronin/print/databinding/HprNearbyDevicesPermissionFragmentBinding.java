/*
 * Holds typed references to the views of the hpr_nearby_devices_permission_fragment layout: an
 * action button, a not-now text, a title and body text, a Lottie animation view and two guidelines
 * under a ConstraintLayout root. inflate creates the tree and hands its root to bind, which checks
 * the seven children in a fixed order and either builds the binding or throws naming the first
 * missing ID.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.ronin.print.R;

public final class HprNearbyDevicesPermissionFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btAction;

    @NonNull
    public final Guideline guidelineAfterImage;

    @NonNull
    public final Guideline guidelineBeforeImage;

    @NonNull
    public final TextView nearbyDevicesPermissionDialogText;

    @NonNull
    public final TextView nearbyDevicesPermissionDialogTitle;

    @NonNull
    public final LottieAnimationView nearbyDevicesPermissionImage;

    @NonNull
    public final TextView notNowTv;

    /**
     * Private, so instances exist only once bind has found every view.
     */
    private HprNearbyDevicesPermissionFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btAction, @NonNull Guideline guidelineAfterImage,
            @NonNull Guideline guidelineBeforeImage,
            @NonNull TextView nearbyDevicesPermissionDialogText,
            @NonNull TextView nearbyDevicesPermissionDialogTitle,
            @NonNull LottieAnimationView nearbyDevicesPermissionImage,
            @NonNull TextView notNowTv) {
        this.rootView = rootView;
        this.btAction = btAction;
        this.guidelineAfterImage = guidelineAfterImage;
        this.guidelineBeforeImage = guidelineBeforeImage;
        this.nearbyDevicesPermissionDialogText = nearbyDevicesPermissionDialogText;
        this.nearbyDevicesPermissionDialogTitle = nearbyDevicesPermissionDialogTitle;
        this.nearbyDevicesPermissionImage = nearbyDevicesPermissionImage;
        this.notNowTv = notNowTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HprNearbyDevicesPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent-specific layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HprNearbyDevicesPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view equal to this layout's root; the
        // parent only informs its layout params.
        View root = inflater.inflate(R.layout.hpr_nearby_devices_permission_fragment, parent, false);
        if (attachToParent) {
            // Callers passing true must also pass a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HprNearbyDevicesPermissionFragmentBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so that a missing view can be named in the exception.
        int id;
        missingId: {
            // R.id.bt_action is one app-wide ID that other layouts also declare, so only the root
            // passed in decides which button is found.
            id = R.id.bt_action;
            AppCompatButton btAction = ViewBindings.findChildViewById(rootView, id);
            if (btAction == null) {
                break missingId;
            }

            id = R.id.guidelineAfterImage;
            Guideline guidelineAfterImage = ViewBindings.findChildViewById(rootView, id);
            if (guidelineAfterImage == null) {
                break missingId;
            }

            id = R.id.guidelineBeforeImage;
            Guideline guidelineBeforeImage = ViewBindings.findChildViewById(rootView, id);
            if (guidelineBeforeImage == null) {
                break missingId;
            }

            id = R.id.nearby_devices_permission_dialog_text;
            TextView nearbyDevicesPermissionDialogText = ViewBindings.findChildViewById(rootView, id);
            if (nearbyDevicesPermissionDialogText == null) {
                break missingId;
            }

            id = R.id.nearby_devices_permission_dialog_title;
            TextView nearbyDevicesPermissionDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (nearbyDevicesPermissionDialogTitle == null) {
                break missingId;
            }

            id = R.id.nearby_devices_permission_image;
            // The declared type LottieAnimationView is enforced by a cast on the result, so a
            // plain ImageView under this ID throws ClassCastException.
            LottieAnimationView nearbyDevicesPermissionImage = ViewBindings.findChildViewById(rootView, id);
            if (nearbyDevicesPermissionImage == null) {
                break missingId;
            }

            id = R.id.not_now_tv;
            TextView notNowTv = ViewBindings.findChildViewById(rootView, id);
            if (notNowTv == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed; the root itself must be a
            // ConstraintLayout for this cast.
            return new HprNearbyDevicesPermissionFragmentBinding((ConstraintLayout) rootView, btAction,
                    guidelineAfterImage, guidelineBeforeImage, nearbyDevicesPermissionDialogText,
                    nearbyDevicesPermissionDialogTitle, nearbyDevicesPermissionImage, notNowTv);
        }
        // id still holds the ID of the failed lookup; getResourceName turns it into
        // package:type/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
