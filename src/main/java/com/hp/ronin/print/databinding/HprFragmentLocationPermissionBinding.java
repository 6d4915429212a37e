/*
 * Binds the location permission layout to typed public fields. Its ConstraintLayout root holds an
 * image, a title and body text, a content container, a settings button and a second text view. The
 * inflate overloads create the tree from the layout resource and hand it to bind. bind finds each
 * child by id in a fixed order and builds the holder only once all six are found; otherwise it
 * throws with the missing view's resource name.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprFragmentLocationPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView locationPermissionImage;

  @NonNull
  public final AppCompatTextView notNowTv;

  @NonNull
  public final LinearLayoutCompat permissionDialogContent;

  @NonNull
  public final AppCompatButton permissionDialogSettings;

  @NonNull
  public final AppCompatTextView permissionDialogText;

  @NonNull
  public final AppCompatTextView permissionDialogTitle;

  private HprFragmentLocationPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView locationPermissionImage, @NonNull AppCompatTextView notNowTv,
      @NonNull LinearLayoutCompat permissionDialogContent,
      @NonNull AppCompatButton permissionDialogSettings,
      @NonNull AppCompatTextView permissionDialogText,
      @NonNull AppCompatTextView permissionDialogTitle) {
    this.rootView = rootView;
    this.locationPermissionImage = locationPermissionImage;
    this.notNowTv = notNowTv;
    this.permissionDialogContent = permissionDialogContent;
    this.permissionDialogSettings = permissionDialogSettings;
    this.permissionDialogText = permissionDialogText;
    this.permissionDialogTitle = permissionDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprFragmentLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprFragmentLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout root; parent, when present, still
    // supplies layout params, and attachToParent true needs it non-null for addView.
    View root = inflater.inflate(R.layout.hpr_fragment_location_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprFragmentLocationPermissionBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup skip the constructor, and id keeps the last id tried. For
    // example, if permission_dialog_content is absent, the lookups stop before
    // permission_dialog_settings and the message names permission_dialog_content.
    missingId: {
      id = R.id.location_permission_image;
      AppCompatImageView locationPermissionImage = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionImage == null) {
        break missingId;
      }

      id = R.id.not_now_tv;
      AppCompatTextView notNowTv = ViewBindings.findChildViewById(rootView, id);
      if (notNowTv == null) {
        break missingId;
      }

      id = R.id.permission_dialog_content;
      LinearLayoutCompat permissionDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogContent == null) {
        break missingId;
      }

      id = R.id.permission_dialog_settings;
      AppCompatButton permissionDialogSettings = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogSettings == null) {
        break missingId;
      }

      id = R.id.permission_dialog_text;
      AppCompatTextView permissionDialogText = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogText == null) {
        break missingId;
      }

      id = R.id.permission_dialog_title;
      AppCompatTextView permissionDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new HprFragmentLocationPermissionBinding((ConstraintLayout) rootView,
          locationPermissionImage, notNowTv, permissionDialogContent, permissionDialogSettings,
          permissionDialogText, permissionDialogTitle);
    }
    // getResourceName maps the int id to a readable resource name for the message; the exception
    // type is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
