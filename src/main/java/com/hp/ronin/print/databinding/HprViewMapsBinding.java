/*
 * Wraps the hpr_view_maps layout, whose binding exposes only its root view. No child views are
 * looked up, so bind cannot fail on a missing ID.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hp.ronin.print.R;

public final class HprViewMapsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private HprViewMapsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewMapsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater returning the new root rather than the parent. A true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.hpr_view_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewMapsBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so null is rejected explicitly here. The root
    // may be any View type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new HprViewMapsBinding(rootView);
  }
}
