/*
 * Gives typed access to the views of the hpr_view_nearby_devices_permission layout: a
 * RelativeLayout root with a back image, title and text views, an allow button, a Lottie animation
 * and a skip text. The inflate methods create the tree and pass it to bind, which can also be used
 * on a tree inflated elsewhere. bind looks up seven child views in a fixed order and either
 * returns a binding with every field set or throws with the name of the first missing id.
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

public final class HprViewNearbyDevicesPermissionBinding implements ViewBinding {
  /**
   * bind casts its argument to RelativeLayout for this field, so a root of another class fails
   * with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alignedBack;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final AppCompatButton nearbyDevicesAllow;

  @NonNull
  public final LottieAnimationView nearbyDevicesAnimation;

  @NonNull
  public final TextView nearbyDevicesText;

  @NonNull
  public final TextView nearbyDevicesTitle;

  @NonNull
  public final TextView skip;

  /**
   * Only bind calls this, once all seven lookups have succeeded.
   */
  private HprViewNearbyDevicesPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView alignedBack, @NonNull TextView emptyTitle,
      @NonNull AppCompatButton nearbyDevicesAllow,
      @NonNull LottieAnimationView nearbyDevicesAnimation, @NonNull TextView nearbyDevicesText,
      @NonNull TextView nearbyDevicesTitle, @NonNull TextView skip) {
    this.rootView = rootView;
    this.alignedBack = alignedBack;
    this.emptyTitle = emptyTitle;
    this.nearbyDevicesAllow = nearbyDevicesAllow;
    this.nearbyDevicesAnimation = nearbyDevicesAnimation;
    this.nearbyDevicesText = nearbyDevicesText;
    this.nearbyDevicesTitle = nearbyDevicesTitle;
    this.skip = skip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewNearbyDevicesPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached; the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewNearbyDevicesPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, not the parent; the parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.hpr_view_nearby_devices_permission, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewNearbyDevicesPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that a break reports the failed view; if only skip is
      // missing, the six earlier lookups pass and skip is named.
      id = R.id.aligned_back;
      ImageView alignedBack = ViewBindings.findChildViewById(rootView, id);
      if (alignedBack == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.nearby_devices_allow;
      // The generic lookup casts to AppCompatButton here, so a view of another class under this id
      // throws ClassCastException.
      AppCompatButton nearbyDevicesAllow = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesAllow == null) {
        break missingId;
      }

      id = R.id.nearby_devices_animation;
      LottieAnimationView nearbyDevicesAnimation = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesAnimation == null) {
        break missingId;
      }

      id = R.id.nearby_devices_text;
      TextView nearbyDevicesText = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesText == null) {
        break missingId;
      }

      id = R.id.nearby_devices_title;
      TextView nearbyDevicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesTitle == null) {
        break missingId;
      }

      id = R.id.skip;
      TextView skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      return new HprViewNearbyDevicesPermissionBinding((RelativeLayout) rootView, alignedBack,
          emptyTitle, nearbyDevicesAllow, nearbyDevicesAnimation, nearbyDevicesText,
          nearbyDevicesTitle, skip);
    }
    // Runs only after a break; getResourceName gives the package:type/name form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
