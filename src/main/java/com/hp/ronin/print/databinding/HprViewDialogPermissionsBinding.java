/*
 * Binds the permissions dialog layout to typed fields, with the same six-child shape as the
 * notifications dialog but its own IDs. The inflate overloads build the tree from
 * hpr_view_dialog_permissions and pass the root to bind. bind finds each required child under the
 * ConstraintLayout root and either constructs the binding or throws on the first missing ID. Every
 * field of a returned binding is therefore non-null.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewDialogPermissionsBinding implements ViewBinding {
  /**
   * Exposed only via getRoot; it is the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton permissionDialogDismiss;

  @NonNull
  public final ImageView permissionDialogImage;

  @NonNull
  public final Button permissionDialogSettings;

  @NonNull
  public final TextView permissionDialogText;

  @NonNull
  public final TextView permissionDialogTitle;

  /**
   * Uses the unprefixed ID top_space; the lookup searches only under this root, so the same ID in
   * another layout does not affect it.
   */
  @NonNull
  public final Space topSpace;

  /**
   * Only bind calls this, after confirming every child exists.
   */
  private HprViewDialogPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton permissionDialogDismiss, @NonNull ImageView permissionDialogImage,
      @NonNull Button permissionDialogSettings, @NonNull TextView permissionDialogText,
      @NonNull TextView permissionDialogTitle, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.permissionDialogDismiss = permissionDialogDismiss;
    this.permissionDialogImage = permissionDialogImage;
    this.permissionDialogSettings = permissionDialogSettings;
    this.permissionDialogText = permissionDialogText;
    this.permissionDialogTitle = permissionDialogTitle;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so root layout params come from the layout file alone and nothing is
   * attached.
   */
  @NonNull
  public static HprViewDialogPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches here; the parent only supplies layout params, and attaching
   * happens through addView, which throws a NullPointerException if attachToParent is true and
   * parent is null.
   */
  @NonNull
  public static HprViewDialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogPermissionsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.permission_dialog_dismiss;
      ImageButton permissionDialogDismiss = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogDismiss == null) {
        break missingId;
      }

      id = R.id.permission_dialog_image;
      ImageView permissionDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogImage == null) {
        break missingId;
      }

      id = R.id.permission_dialog_settings;
      Button permissionDialogSettings = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogSettings == null) {
        break missingId;
      }

      id = R.id.permission_dialog_text;
      TextView permissionDialogText = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogText == null) {
        break missingId;
      }

      id = R.id.permission_dialog_title;
      TextView permissionDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionDialogTitle == null) {
        break missingId;
      }

      // Checked last because the lookups run in the order of the ID names; a missing Space is
      // reported only if every other view was found.
      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new HprViewDialogPermissionsBinding((ConstraintLayout) rootView,
          permissionDialogDismiss, permissionDialogImage, permissionDialogSettings,
          permissionDialogText, permissionDialogTitle, topSpace);
    }
    // Only a break reaches here, so id names the first lookup that returned null; with
    // permission_dialog_image absent, the message names that ID even if later views are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
