/*
 * Binds the Bluetooth prompt layout, exposing its back arrow, allow button, Lottie animation,
 * title and body text, skip text and emptyTitle. Both inflate overloads send the unattached root
 * to bind. bind looks up seven children in order and throws with the name of the first absent id.
 * The root must be a RelativeLayout, which is checked only after all lookups pass.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.ronin.print.R;

public final class HprViewBluetoothOnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alignedBack;

  @NonNull
  public final AppCompatButton bluetoothOnAllow;

  @NonNull
  public final LottieAnimationView bluetoothOnAnimation;

  @NonNull
  public final TextView bluetoothOnText;

  @NonNull
  public final TextView bluetoothOnTitle;

  @NonNull
  public final TextView bluetoothSkip;

  @NonNull
  public final TextView emptyTitle;

  private HprViewBluetoothOnBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alignedBack, @NonNull AppCompatButton bluetoothOnAllow,
      @NonNull LottieAnimationView bluetoothOnAnimation, @NonNull TextView bluetoothOnText,
      @NonNull TextView bluetoothOnTitle, @NonNull TextView bluetoothSkip,
      @NonNull TextView emptyTitle) {
    this.rootView = rootView;
    this.alignedBack = alignedBack;
    this.bluetoothOnAllow = bluetoothOnAllow;
    this.bluetoothOnAnimation = bluetoothOnAnimation;
    this.bluetoothOnText = bluetoothOnText;
    this.bluetoothOnTitle = bluetoothOnTitle;
    this.bluetoothSkip = bluetoothSkip;
    this.emptyTitle = emptyTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewBluetoothOnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewBluetoothOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.hpr_view_bluetooth_on, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewBluetoothOnBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // Uses the same ids, aligned_back and empty_title, that HprViewAlignedBackArrowBinding looks
      // up, but here they are bound as plain fields.
      id = R.id.aligned_back;
      ImageView alignedBack = ViewBindings.findChildViewById(rootView, id);
      if (alignedBack == null) {
        break missingId;
      }

      id = R.id.bluetooth_on_allow;
      AppCompatButton bluetoothOnAllow = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothOnAllow == null) {
        break missingId;
      }

      id = R.id.bluetooth_on_animation;
      // The result type comes from the assignment target. If the view with this id is not a
      // LottieAnimationView, the implicit cast throws ClassCastException instead of breaking out.
      LottieAnimationView bluetoothOnAnimation = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothOnAnimation == null) {
        break missingId;
      }

      id = R.id.bluetooth_on_text;
      TextView bluetoothOnText = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothOnText == null) {
        break missingId;
      }

      id = R.id.bluetooth_on_title;
      TextView bluetoothOnTitle = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothOnTitle == null) {
        break missingId;
      }

      id = R.id.bluetooth_skip;
      TextView bluetoothSkip = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothSkip == null) {
        break missingId;
      }

      // The last lookup. Passing it means all seven children were found.
      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a missing view is reported before a wrong root
      // type would be.
      return new HprViewBluetoothOnBinding((RelativeLayout) rootView, alignedBack,
          bluetoothOnAllow, bluetoothOnAnimation, bluetoothOnText, bluetoothOnTitle,
          bluetoothSkip, emptyTitle);
    }
    // Reached only through a break. id names the view whose lookup returned null, given as
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
