/*
 * Gives typed access to the views of the hpr_view_permissions layout: a RelativeLayout root with a
 * back image, title and text views, an allow button, a Lottie animation and a skip text. The
 * inflate methods create the tree and pass it to bind, which can also be called on a tree inflated
 * elsewhere. bind looks up seven child views in a fixed order and returns a binding only when all
 * are found; otherwise it throws, naming the first missing id.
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

public final class HprViewPermissionsBinding implements ViewBinding {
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
  public final AppCompatButton permissionAllow;

  @NonNull
  public final LottieAnimationView permissionAnimation;

  @NonNull
  public final TextView permissionSkip;

  @NonNull
  public final TextView permissionText;

  @NonNull
  public final TextView permissionTitle;

  /**
   * Only bind calls this, after every lookup has returned non-null.
   */
  private HprViewPermissionsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alignedBack,
      @NonNull TextView emptyTitle, @NonNull AppCompatButton permissionAllow,
      @NonNull LottieAnimationView permissionAnimation, @NonNull TextView permissionSkip,
      @NonNull TextView permissionText, @NonNull TextView permissionTitle) {
    this.rootView = rootView;
    this.alignedBack = alignedBack;
    this.emptyTitle = emptyTitle;
    this.permissionAllow = permissionAllow;
    this.permissionAnimation = permissionAnimation;
    this.permissionSkip = permissionSkip;
    this.permissionText = permissionText;
    this.permissionTitle = permissionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent, which
    // only supplies layout params.
    View root = inflater.inflate(R.layout.hpr_view_permissions, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewPermissionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Uses the same aligned_back and empty_title id constants as
      // HprViewNearbyDevicesPermissionBinding; id is set before each lookup so that a break
      // reports the failed view.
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

      id = R.id.permission_allow;
      // The generic lookup casts to AppCompatButton at this assignment, so a view of another class
      // under this id throws ClassCastException.
      AppCompatButton permissionAllow = ViewBindings.findChildViewById(rootView, id);
      if (permissionAllow == null) {
        break missingId;
      }

      id = R.id.permission_animation;
      LottieAnimationView permissionAnimation = ViewBindings.findChildViewById(rootView, id);
      if (permissionAnimation == null) {
        break missingId;
      }

      id = R.id.permission_skip;
      TextView permissionSkip = ViewBindings.findChildViewById(rootView, id);
      if (permissionSkip == null) {
        break missingId;
      }

      id = R.id.permission_text;
      TextView permissionText = ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      id = R.id.permission_title;
      // If only permission_title is missing, the six lookups before it pass and the message names
      // permission_title.
      TextView permissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitle == null) {
        break missingId;
      }

      return new HprViewPermissionsBinding((RelativeLayout) rootView, alignedBack, emptyTitle,
          permissionAllow, permissionAnimation, permissionSkip, permissionText, permissionTitle);
    }
    // Runs only after a break; getResourceName gives the package:type/name form of the id for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
