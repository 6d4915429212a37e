/*
 * Holds typed references to the views of the hpr_notification_permission_fragment layout: an
 * action button, a not-now text, a title and body text, an image and two guidelines under a
 * ConstraintLayout root. inflate produces the tree and bind resolves the seven children in a fixed
 * order, building the binding only when every one is found and otherwise throwing with the first
 * missing ID's resource name.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprNotificationPermissionFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btAction;

    @NonNull
    public final Guideline guidelineAfterImage;

    @NonNull
    public final Guideline guidelineBeforeImage;

    @NonNull
    public final TextView notNowTv;

    @NonNull
    public final TextView notificationPermissionDialogText;

    @NonNull
    public final TextView notificationPermissionDialogTitle;

    @NonNull
    public final ImageView notificationPermissionImage;

    /**
     * Private, so each instance has come through bind's checks.
     */
    private HprNotificationPermissionFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btAction, @NonNull Guideline guidelineAfterImage,
            @NonNull Guideline guidelineBeforeImage, @NonNull TextView notNowTv,
            @NonNull TextView notificationPermissionDialogText,
            @NonNull TextView notificationPermissionDialogTitle,
            @NonNull ImageView notificationPermissionImage) {
        this.rootView = rootView;
        this.btAction = btAction;
        this.guidelineAfterImage = guidelineAfterImage;
        this.guidelineBeforeImage = guidelineBeforeImage;
        this.notNowTv = notNowTv;
        this.notificationPermissionDialogText = notificationPermissionDialogText;
        this.notificationPermissionDialogTitle = notificationPermissionDialogTitle;
        this.notificationPermissionImage = notificationPermissionImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HprNotificationPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is inflated standalone and not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HprNotificationPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeping attach false makes the inflater return this layout's root, which bind needs; the
        // parent, when given, only shapes layout params.
        View root = inflater.inflate(R.layout.hpr_notification_permission_fragment, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; the root is appended as
            // its last child.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HprNotificationPermissionFragmentBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so that a missing view can be named in the exception.
        int id;
        missingId: {
            // This ID and not_now_tv are also looked up by the nearby devices binding; since IDs
            // are app-wide, only the root passed in decides which views are found.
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

            id = R.id.not_now_tv;
            TextView notNowTv = ViewBindings.findChildViewById(rootView, id);
            if (notNowTv == null) {
                break missingId;
            }

            id = R.id.notification_permission_dialog_text;
            TextView notificationPermissionDialogText = ViewBindings.findChildViewById(rootView, id);
            if (notificationPermissionDialogText == null) {
                break missingId;
            }

            id = R.id.notification_permission_dialog_title;
            TextView notificationPermissionDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (notificationPermissionDialogTitle == null) {
                break missingId;
            }

            id = R.id.notification_permission_image;
            // Typed as ImageView here, so any ImageView subclass declared under this ID in the
            // layout is accepted by the cast.
            ImageView notificationPermissionImage = ViewBindings.findChildViewById(rootView, id);
            if (notificationPermissionImage == null) {
                break missingId;
            }

            // Runs only after all seven lookups succeed, and needs the root to be a
            // ConstraintLayout.
            return new HprNotificationPermissionFragmentBinding((ConstraintLayout) rootView,
                    btAction, guidelineAfterImage, guidelineBeforeImage, notNowTv,
                    notificationPermissionDialogText, notificationPermissionDialogTitle,
                    notificationPermissionImage);
        }
        // id names the lookup that broke out, for example notification_permission_image if only
        // the image is missing, shown in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
