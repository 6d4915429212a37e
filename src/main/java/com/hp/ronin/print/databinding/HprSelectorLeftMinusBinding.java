/*
 * Wraps a layout whose root is a single FrameLayout with no child views bound. The binding holds
 * only the root, and both inflate overloads end in bind, which checks for null and casts.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hp.ronin.print.R;

public final class HprSelectorLeftMinusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private HprSelectorLeftMinusBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprSelectorLeftMinusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprSelectorLeftMinusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent only when attachToParent is true. In
    // that case parent must not be null.
    View root = inflater.inflate(R.layout.hpr_selector_left_minus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprSelectorLeftMinusBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null would succeed and store a null root that
    // getRoot would later return.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a FrameLayout.
    return new HprSelectorLeftMinusBinding((FrameLayout) rootView);
  }
}
