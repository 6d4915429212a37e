/*
 * Binds the notifications dialog layout to typed fields. The inflate overloads build the tree from
 * hpr_view_dialog_notifications, and bind looks up six required children under the
 * ConstraintLayout root in the order of their ID names. A failed lookup jumps to a single throw
 * that names the missing ID. A successful pass builds the binding through the private constructor,
 * so a caller gets either a binding whose view fields are all non-null or an exception, never a
 * partial object.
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

public final class HprViewDialogNotificationsBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; it is the view handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton notificationDialogDismiss;

  @NonNull
  public final ImageView notificationDialogImage;

  /**
   * A Button, unlike the dismiss control, which is an ImageButton; swapping either widget type in
   * the layout makes the typed lookup fail at runtime.
   */
  @NonNull
  public final Button notificationDialogSettings;

  @NonNull
  public final TextView notificationDialogText;

  @NonNull
  public final TextView notificationDialogTitle;

  /**
   * Required like the visible views: if this Space is removed from the layout, bind throws even
   * though the Space draws nothing.
   */
  @NonNull
  public final Space notificationTopSpace;

  /**
   * Invoked only from bind after every null check has passed.
   */
  private HprViewDialogNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton notificationDialogDismiss,
      @NonNull ImageView notificationDialogImage, @NonNull Button notificationDialogSettings,
      @NonNull TextView notificationDialogText, @NonNull TextView notificationDialogTitle,
      @NonNull Space notificationTopSpace) {
    this.rootView = rootView;
    this.notificationDialogDismiss = notificationDialogDismiss;
    this.notificationDialogImage = notificationDialogImage;
    this.notificationDialogSettings = notificationDialogSettings;
    this.notificationDialogText = notificationDialogText;
    this.notificationDialogTitle = notificationDialogTitle;
    this.notificationTopSpace = notificationTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the caller must add getRoot to a container itself
   * if needed.
   */
  @NonNull
  public static HprViewDialogNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only for layout params; a null parent with attachToParent true throws a
   * NullPointerException at addView.
   */
  @NonNull
  public static HprViewDialogNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogNotificationsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.notification_dialog_dismiss;
      ImageButton notificationDialogDismiss = ViewBindings.findChildViewById(rootView, id);
      if (notificationDialogDismiss == null) {
        break missingId;
      }

      id = R.id.notification_dialog_image;
      ImageView notificationDialogImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationDialogImage == null) {
        break missingId;
      }

      id = R.id.notification_dialog_settings;
      Button notificationDialogSettings = ViewBindings.findChildViewById(rootView, id);
      if (notificationDialogSettings == null) {
        break missingId;
      }

      id = R.id.notification_dialog_text;
      TextView notificationDialogText = ViewBindings.findChildViewById(rootView, id);
      if (notificationDialogText == null) {
        break missingId;
      }

      id = R.id.notification_dialog_title;
      TextView notificationDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationDialogTitle == null) {
        break missingId;
      }

      id = R.id.notification_top_space;
      Space notificationTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (notificationTopSpace == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new HprViewDialogNotificationsBinding((ConstraintLayout) rootView,
          notificationDialogDismiss, notificationDialogImage, notificationDialogSettings,
          notificationDialogText, notificationDialogTitle, notificationTopSpace);
    }
    // id is left at the value set just before the failing lookup. With notification_top_space
    // missing, the message names that ID, since every earlier lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
