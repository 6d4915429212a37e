/*
 * Turns the inflated Bluetooth permission layout into an object whose public fields hold its
 * views. The layout is a ConstraintLayout root with a title, body text, an image, an action
 * button, a second text view and two guidelines. Both inflate overloads build the tree from the
 * layout resource and pass it to bind. bind finds every child by id and creates the holder only
 * when all seven are found. A tree inflated elsewhere can also go straight to bind.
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

public final class HprBluetoothPermissionFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bluetoothPermissionDialogText;

  @NonNull
  public final TextView bluetoothPermissionDialogTitle;

  @NonNull
  public final ImageView bluetoothPermissionImage;

  @NonNull
  public final AppCompatButton btAction;

  @NonNull
  public final Guideline guidelineAfterImage;

  @NonNull
  public final Guideline guidelineBeforeImage;

  @NonNull
  public final TextView notNowTv;

  private HprBluetoothPermissionFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bluetoothPermissionDialogText,
      @NonNull TextView bluetoothPermissionDialogTitle,
      @NonNull ImageView bluetoothPermissionImage, @NonNull AppCompatButton btAction,
      @NonNull Guideline guidelineAfterImage, @NonNull Guideline guidelineBeforeImage,
      @NonNull TextView notNowTv) {
    this.rootView = rootView;
    this.bluetoothPermissionDialogText = bluetoothPermissionDialogText;
    this.bluetoothPermissionDialogTitle = bluetoothPermissionDialogTitle;
    this.bluetoothPermissionImage = bluetoothPermissionImage;
    this.btAction = btAction;
    this.guidelineAfterImage = guidelineAfterImage;
    this.guidelineBeforeImage = guidelineBeforeImage;
    this.notNowTv = notNowTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no parent layout params and is not attached; the caller
   * adds getRoot() to a hierarchy itself.
   */
  @NonNull
  public static HprBluetoothPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprBluetoothPermissionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than parent, and bind needs
    // that root; parent still supplies layout params, and with attachToParent true it must be
    // non-null for the addView call.
    View root = inflater.inflate(R.layout.hpr_bluetooth_permission_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprBluetoothPermissionFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the id just tried,
    // so the code after the block reports the first missing view in this lookup order.
    missingId: {
      id = R.id.bluetooth_permission_dialog_text;
      TextView bluetoothPermissionDialogText = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothPermissionDialogText == null) {
        break missingId;
      }

      id = R.id.bluetooth_permission_dialog_title;
      TextView bluetoothPermissionDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothPermissionDialogTitle == null) {
        break missingId;
      }

      id = R.id.bluetooth_permission_image;
      ImageView bluetoothPermissionImage = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothPermissionImage == null) {
        break missingId;
      }

      id = R.id.bt_action;
      AppCompatButton btAction = ViewBindings.findChildViewById(rootView, id);
      if (btAction == null) {
        break missingId;
      }

      // Guidelines are views in the tree too, so a layout that lacks either one fails binding just
      // like a missing text view or button.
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

      // The root is cast without a check, so a layout whose root is not a ConstraintLayout fails
      // here with ClassCastException even after every child was found.
      return new HprBluetoothPermissionFragmentBinding((ConstraintLayout) rootView,
          bluetoothPermissionDialogText, bluetoothPermissionDialogTitle, bluetoothPermissionImage,
          btAction, guidelineAfterImage, guidelineBeforeImage, notNowTv);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the exception
    // message names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
