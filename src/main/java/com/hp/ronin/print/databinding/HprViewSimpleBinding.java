/*
 * Inflates the hpr_view_simple layout and keeps typed references to its RelativeLayout root and
 * its simple_name TextView. The inflate overloads inflate the layout and then hand the result to
 * bind, which can also wrap a view tree obtained elsewhere and fails fast if the child is absent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewSimpleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView simpleName;

  @NonNull
  public final RelativeLayout viewSimpleLayout;

  private HprViewSimpleBinding(@NonNull RelativeLayout rootView, @NonNull TextView simpleName,
      @NonNull RelativeLayout viewSimpleLayout) {
    this.rootView = rootView;
    this.simpleName = simpleName;
    this.viewSimpleLayout = viewSimpleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater derive the root's layout params from the
    // parent while still returning the inflated root, which is what bind needs. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.hpr_view_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewSimpleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block leaves id holding the lookup that failed, and the exception below
    // names that view.
    missingId: {
      id = R.id.simple_name;
      TextView simpleName = ViewBindings.findChildViewById(rootView, id);
      if (simpleName == null) {
        break missingId;
      }

      // The root itself fills the viewSimpleLayout role, so this field and rootView are the same
      // object. A root of any other type throws ClassCastException here.
      RelativeLayout viewSimpleLayout = (RelativeLayout) rootView;

      return new HprViewSimpleBinding((RelativeLayout) rootView, simpleName, viewSimpleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
