/*
 * Gives typed access to the permissions screen's toolbar and container, so callers skip repeated
 * view lookups. Either inflate overload builds the layout and passes its root to bind. bind looks
 * up each required child by id in turn and throws at the first one it cannot find. getRoot hands
 * back the root, for example to set as an activity's content view.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprPermissionsActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar activityPermissionsToolbar;

  @NonNull
  public final FrameLayout permissionsContainer;

  /**
   * Private, so instances come only from bind, after both children have been found.
   */
  private HprPermissionsActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar activityPermissionsToolbar, @NonNull FrameLayout permissionsContainer) {
    this.rootView = rootView;
    this.activityPermissionsToolbar = activityPermissionsToolbar;
    this.permissionsContainer = permissionsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprPermissionsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprPermissionsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent false, so parent only supplies layout params. The
    // root is then added on the next step, so it is added at most once.
    View root = inflater.inflate(R.layout.hpr_permissions_activity, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprPermissionsActivityBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first missing view's
    // id. For example, a layout without the container passes the toolbar lookup and reaches the
    // error with id set to R.id.permissions_container.
    missingId: {
      id = R.id.activity_permissions_toolbar;
      Toolbar activityPermissionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityPermissionsToolbar == null) {
        break missingId;
      }

      id = R.id.permissions_container;
      FrameLayout permissionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionsContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new HprPermissionsActivityBinding((ConstraintLayout) rootView,
          activityPermissionsToolbar, permissionsContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
