/*
 * Binds the hpr_activity_maps layout, a CoordinatorLayout root with four required children: the
 * container, network_container and permission_container frames and a toolbar. inflate builds the
 * hierarchy and hands it to bind. bind checks the children in that order and throws on the first
 * one missing. No field is nullable, so a returned object has every reference set.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprActivityMapsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  /**
   * The root view itself, also returned by getRoot; bind fills it with a cast, not a lookup.
   */
  @NonNull
  public final CoordinatorLayout mapsActivity;

  @NonNull
  public final FrameLayout networkContainer;

  @NonNull
  public final FrameLayout permissionContainer;

  @NonNull
  public final Toolbar toolbar;

  private HprActivityMapsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull CoordinatorLayout mapsActivity,
      @NonNull FrameLayout networkContainer, @NonNull FrameLayout permissionContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.mapsActivity = mapsActivity;
    this.networkContainer = networkContainer;
    this.permissionContainer = permissionContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout parameters for
    // that parent without adding it. Attaching happens only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.hpr_activity_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprActivityMapsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast sits between the container and network_container checks, so a root of the wrong
      // type throws ClassCastException only after container has been found.
      CoordinatorLayout mapsActivity = (CoordinatorLayout) rootView;

      id = R.id.network_container;
      FrameLayout networkContainer = ViewBindings.findChildViewById(rootView, id);
      if (networkContainer == null) {
        break missingId;
      }

      id = R.id.permission_container;
      FrameLayout permissionContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new HprActivityMapsBinding((CoordinatorLayout) rootView, container, mapsActivity,
          networkContainer, permissionContainer, toolbar);
    }
    // id still holds the lookup that failed, for example R.id.permission_container when that frame
    // is absent, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
